/*
 * Builds a right arrow with a V notch in its tail as an eight-point polygon; parameters 0 and 1
 * set where the head starts and how far the shaft is inset.
 */
package com.melrolin.poja.shape;

import com.melrolin.poja.DataReader;
import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A notched right arrow preset.
 */
public class NotchedRightArrowShape extends ComputedShapeBase
{
	static final double[] textRatios = new double[] { .123, .25, .711, .5 };

	@Override
	final Shape createShape()
	{
		float cutXRatio = getScaledParam(0, 0.75F);
		float cutYRatio = getScaledParam(1, 0.25F);
		double pos = 0.0;

		// The notch depth equals how far the head edge lies from the right at the shaft's top. The
		// defaults 0.75 and 0.25 meet at x 0.875, giving pos 0.125; with no crossing the tail
		// stays flat.
		Point2D pt = ShapeUtil.intersect(new Line2D.Float(cutXRatio, -1.0e-10F,
				1.0F, 0.5F), new Line2D.Float(-1.0F, cutYRatio, 2.0F, cutYRatio));
		if (pt != null)
		{
			pos = 1 - pt.getX();
		}

		double[] px = new double[] { 1,
			cutXRatio, cutXRatio,
			0, pos,
			0, cutXRatio, cutXRatio };
		double[] py = new double[] { 0.5,
			1, 1 - cutYRatio,
			1 - cutYRatio, 0.5,
			cutYRatio, cutYRatio, 0 };
		px = DataReader.scaleDoubles(px, width);
		py = DataReader.scaleDoubles(py, height);

		Shape shape = new FloatPolygon(px, py, px.length);
		return shape;
	}

	@Override
	public final double[] getRatios() { return textRatios; }
}
