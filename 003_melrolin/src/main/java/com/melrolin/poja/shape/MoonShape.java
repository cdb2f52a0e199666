package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A half circle with a circular hole cut out of it.
 */
public class MoonShape extends ComputedShapeBase {
	@Override
	final Shape createShape() {
		float mod = getScaledParam(0, 0.5f);
		// A zero parameter is replaced by a tiny value, because 1/(1-mod) and the hole radius
		// depend on it.
		if (mod == 0) {
			mod = 0.00001f;
		}

		// left half of a circle of radius 1 centered at 1,1
		Arc2D.Float a = new Arc2D.Float(0f, 0f, 2f, 2f, 90f, 180f, Arc2D.CHORD);
		Area ca = new Area(a);

		// intersect the horizontal center line with a line through ((1 + mod) / 2, 1.5)
		Line2D.Float mini = new Line2D.Float(-1f, 1f, 20f, 1f);
		// This simplifies to mod - 1, and the line passes through ((1+mod)/2, 1.5).
		float slopeOfLine = -1.f / (1.f / (1.f - mod));
		float intercept = 1.5f - (.5f * slopeOfLine * (1f + mod));
		Line2D.Float outerLine = new Line2D.Float((1f + mod) / 2f, 1.5f, 20f, (slopeOfLine * 20f)
						+ intercept);

		// With no intersection the half circle is returned without a hole.
		Point2D p = ShapeUtil.intersect(mini, outerLine);

		if (p != null) {
			// With mod 0.5 the slope is -0.5 and the lines meet at x 1.75. That gives mx 1.25 and
			// a hole centred at (1.75, 1).
			double mx = p.getX() - mod;
			// the hole starts at x = mod and has a radius of mx
			Ellipse2D.Double circHole = new Ellipse2D.Double(mod, 1 - mx, 2 * mx, 2 * mx);
			// cut out the hole
			ca.subtract(new Area(circHole));
		}

		// scale it to the shape's size
		AffineTransform af = AffineTransform.getScaleInstance(width, height / 2);

		// The unit figure spans x 0 to 1 and y 0 to 2. That is why width is applied whole and
		// height is halved.
		return af.createTransformedShape(ca);
	}

	static final double[] arcRatios = { 0.146, 0.235, 0.354, 0.53 };

	@Override
	public final double[] getRatios() {
		return arcRatios;
	}
}
