package com.melrolin.poja.shape;

import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * A curve built by {@link RightArrowCalloutShape} and rotated by 90 degrees.
 */
public class DownArrowCalloutShape extends ComputedShapeBase {
	@Override
	final Shape createShape() {
		// The four params go to buildCurve unchanged. Only the two sizes are swapped to suit the
		// rotation.
		float mod1 = getScaledParam(0, 0.667f);
		float mod2 = getScaledParam(1, 0.25f);
		float mod3 = getScaledParam(2, 0.835f);
		float mod4 = getScaledParam(3, 0.375f);
		// build the curve with width and height swapped, then rotate it by 90 degrees
		FloatPolygon curve = RightArrowCalloutShape.buildCurve(height, width, mod1, mod2, mod3, mod4);
		// Rotating about the origin maps (x, y) to (-y, x), so a curve point at y = 30 lands at x
		// = -30 before the shift below.
		Shape rotatedShape = AffineTransform.getRotateInstance(Math.toRadians(90)).createTransformedShape(
						curve);
		// we now need to translate the shape so that the top of the relative
		// bounding box of the shape is the top of the bounding box of the shape
		Rectangle2D tempBounds = rotatedShape.getBounds2D();
		double shiftVal = -tempBounds.getX();
		// Moves the rotated bounds so their top-left corner sits at 0,0, because the rotation
		// places the shape at negative x.
		return AffineTransform.getTranslateInstance(shiftVal, -tempBounds.getY()).createTransformedShape(
						rotatedShape);
	}

	static final double[] rotatedRatios = { 0.0, 0.0, 1.0, 0.667 };

	@Override
	public final double[] getRatios() {
		return rotatedRatios;
	}
}
