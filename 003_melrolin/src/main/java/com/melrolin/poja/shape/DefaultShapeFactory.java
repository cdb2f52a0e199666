/*
 * Builds marker shapes and their outlines from the coordinate tables in ShapeData. Both creation
 * methods size by a factor from ShapeData.defaultSource times the line width, floored at 2, and
 * choose the table by type; unhandled types give null. The count methods map shape set version 0
 * to 2, 2 to 4 and any other version to 3.
 */
package com.melrolin.poja.shape;

import com.melrolin.poja.DataReader;
import com.melrolin.util.geom.FloatPolygon;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

/**
 * Default {@link ShapeFactory} that builds its shapes from the outlines in
 * {@link ShapeData}.
 */
final class DefaultShapeFactory implements ShapeFactory
{
	@Override
	public final int getHorizontalCount(int shapeSetVersion)
	{
		switch (shapeSetVersion)
		{
		case 0: return 2;
		case 2: return 4;
		default: return 3;
		}
	}

	@Override
	public final int getVerticalCount(int shapeSetVersion)
	{
		switch (shapeSetVersion)
		{
		case 0: return 2;
		case 2: return 4;
		default: return 3;
		}
	}

	/**
	 * Produces the shape of the given type, scaled by the count factors and
	 * the line width; null for unknown types.
	 */
	@Override
	public final Shape createShape(int type, int horzCount, int vertCount, float lineWidth)
	{
		Shape shape = null;
		// With a source value of 1, a line width of 1 gives factor 2 and a width of 5 gives factor
		// 5, because the width is floored at 2.
		float hf = ShapeData.defaultSource.getHorizontalCount(horzCount);
		float vf = ShapeData.defaultSource.getVerticalCount(vertCount);
		float xfactor = hf * Math.max(2.0F, lineWidth);
		float yfactor = vf * Math.max(2.0F, lineWidth);
		float[] px;
		float[] py;

		switch (type)
		{
		case 4:
			// The ellipse is centered on the origin and spans the factor in each direction.
			shape = new Ellipse2D.Double(-0.5 * xfactor, -0.5 * yfactor,
					xfactor, yfactor);
			break;
		case 1:
			px = DataReader.scaleFloats(ShapeData.pathX1, xfactor);
			py = DataReader.scaleFloats(ShapeData.pathY1, yfactor);
			shape = new FloatPolygon(px, py, px.length);
			break;
		case 2:
			px = DataReader.scaleFloats(ShapeData.pathX2, xfactor);
			py = DataReader.scaleFloats(ShapeData.pathY2, yfactor);
			shape = new FloatPolygon(px, py, px.length);
			break;
		case 3:
			// Type 3 takes its x values from pathY3 and its y values from curveX.
			px = DataReader.scaleFloats(ShapeData.pathY3, xfactor);
			py = DataReader.scaleFloats(ShapeData.curveX, yfactor);
			shape = new FloatPolygon(px, py, px.length);
			break;
		case 5:
			// Type 5 strokes the open path through points 1, 0 and 2 of the first tables, using
			// width 1.3 for lines under 2. It then shifts the result down so its top sits at y = 0
			// and wraps it in an Area.
			Stroke strk = new BasicStroke(lineWidth < 2.0F ? 1.3F : lineWidth,
					BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
			px = DataReader.scaleFloats(ShapeData.pathX1, xfactor);
			py = DataReader.scaleFloats(ShapeData.pathY1, yfactor);
			GeneralPath path = new GeneralPath();
			path.moveTo(px[1], py[1]);
			path.lineTo(px[0], py[0]);
			path.lineTo(px[2], py[2]);
			shape = strk.createStrokedShape(path);
			AffineTransform tmx = AffineTransform.getTranslateInstance(0.0,
					-shape.getBounds2D().getY());
			shape = tmx.createTransformedShape(shape);
			shape = new Area(shape);
			break;
		}

		return shape;
	}

	/**
	 * Returns the outline polygon for types 1, 2 and 5, otherwise null.
	 */
	@Override
	public final Shape createOutline(int type, int horzCount, int vertCount, float boundaryWidth)
	{
		FloatPolygon shape = null;
		float hf = ShapeData.defaultSource.getHorizontalCount(horzCount);
		float vf = ShapeData.defaultSource.getVerticalCount(vertCount);
		float xfactor = hf * Math.max(2.0F, boundaryWidth);
		float yfactor = vf * Math.max(2.0F, boundaryWidth);
		float[] px;
		float[] py;
		switch (type)
		{
		case 1:
		case 2:
		case 5:
			// Types 1, 2 and 5 share the crossX and crossY tables; every other type gets null.
			px = DataReader.scaleFloats(ShapeData.crossX, xfactor);
			py = DataReader.scaleFloats(ShapeData.crossY, yfactor);
			shape = new FloatPolygon(px, py, px.length);
			break;
		}

		return shape;
	}
}
