package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

/**
 * A four-point star combined with its own image rotated 45 degrees
 * about a common center.
 */
public class EightPointStarShape extends ComputedShapeBase {
	@Override
	final Shape createShape() {
		float mod = getScaledParam(0, 0.125f);
		return buildStarShape(width, height, mod);
	}

	static final Shape buildStarShape(float width, float height, float mod) {
		// create a fixed four-point star and use a transformation to scale it
		Shape s = FourPointStarShape.buildFourPointStar(1000f, 1000f, mod);
		Rectangle2D r = s.getBounds2D();
		// Rotating at a fixed square size keeps the 45 degree copy symmetric with the original.
		// The union is stretched to width by height only afterwards.
		Shape s2 = AffineTransform.getRotateInstance(Math.toRadians(45), r.getCenterX(),
						r.getCenterY()).createTransformedShape(s);
		// create the composite shape
		Area a = new Area(s);
		a.add(new Area(s2));
		// scale the shape to what it is supposed to be
		s = AffineTransform.getScaleInstance(width / 1000.0, height / 1000.0)
						.createTransformedShape(a);
		// The rotated points can reach past the original bounds, so the scaled union is moved back
		// to start at 0,0.
		Rectangle2D r2 = s.getBounds2D();
		// translate the shape to that the shape is at offset 0 in each dimension
		s = AffineTransform.getTranslateInstance(-r2.getX(), -r2.getY()).createTransformedShape(s);
		return s;
	}

	static final double[] starRatios = { 0.233, 0.225, 0.533, 0.55 };

	@Override
	public final double[] getRatios() {
		return starRatios;
	}
}
