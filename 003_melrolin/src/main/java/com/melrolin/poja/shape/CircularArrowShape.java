/*
 * Builds a ring segment with an arrow head as one area. createShape works in a 100-unit box: it
 * cuts a centered hole from a pie wedge, merges a triangle at the wedge's start and scales the
 * result to width by height. Rotation and flips act about the box center, and identityShape
 * supplies the whole box in place of the outline.
 */
package com.melrolin.poja.shape;

import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * A ring segment cut from a pie by a central hole, with an arrow head at its
 * start.
 */
public class CircularArrowShape extends AreaShape
{
	/**
	 * {textOffset, textOffset, 1-2 * textOffset, 1-2 * textOffset}.
	 */
	static final double[] textRatios = { .15, .15, .70, .70 };

	@Override
	final Shape createShape()
	{
		float start = getParam(0, 180.0F);
		float extent = getParam(1, 0.0F);
		float hole = getScaledParam(2, 0.25F);

		// Normalize extent
		while (extent < start)
		{
			// Extent is raised by whole turns until it is not below start; the defaults 180 and 0
			// become 180 and 360, a 180-degree wedge.
			extent += 360;
		}

		// Outer circle (edge of pie)
		Arc2D shape = new Arc2D.Double(0.0, 0.0, 100.0, 100.0,
				-extent, extent - start, Arc2D.PIE);

		// Hole
		Ellipse2D hole1 = new Ellipse2D.Double((0.5 - hole) * 100.0, (0.5 - hole) * 100.0,
				hole * 2.0F * 100.0F, hole * 2.0F * 100.0F);

		// Arrow head at the start of the arc
		float s = (float)(100.0 * (0.5 - hole + 0.25) / 2.0);
		// Head half-width s shrinks as the hole grows; the default hole 0.25 gives s = 100 * 0.5 /
		// 2 = 25.
		float[] px = new float[] { -s, s, 0.0F };
		float[] py = new float[] { 0.0F, 0.0F, s };
		FloatPolygon poly = new FloatPolygon(px, py, px.length);
		Point2D pt2d = shape.getStartPoint();
		double xp = pt2d.getX();
		double yp = pt2d.getY();
		AffineTransform translate = AffineTransform.getTranslateInstance(xp - (s - 12.5F), yp);
		Shape seg = translate.createTransformedShape(poly);
		AffineTransform rotate = AffineTransform.getRotateInstance(Math.toRadians(extent),
				pt2d.getX(), pt2d.getY());
		seg = rotate.createTransformedShape(seg);

		// The hole is subtracted first; exclusive-or then adds the head outside the ring and cuts
		// it out where the two overlap.
		Area area = new Area(shape);
		area.subtract(new Area(hole1));

		// add the rotated arrow head
		area.exclusiveOr(new Area(seg));

		AffineTransform scale = AffineTransform.getScaleInstance(width / 100.0F,
				height / 100.0F);
		return scale.createTransformedShape(area);
	}

	@Override
	public final double[] getRatios()
	{
		return textRatios;
	}

	@Override
	public final void setRotation(double rotation)
	{
		applyRotationAt(rotation, (float)(width / 2.0), (float)(height / 2.0));
	}

	@Override
	public final void setFlips(boolean hFlip, boolean vFlip)
	{
		applyFlipAt(hFlip, vFlip, (float)(width / 2.0), (float)(height / 2.0));
	}

	@Override
	final Shape identityShape(Shape shape)
	{
		return getSizeRect();
	}
}
