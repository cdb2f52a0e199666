package com.melrolin.poja.shape;

import java.awt.Polygon;
import java.awt.Shape;

/**
 * A box with an arrow pointing out of its left and right sides (the left-right arrow callout).
 * The adjust values are fractions of the size: the left edge of the box, the top of the arrow
 * heads, the inner end of the heads and the top of the shafts.
 */
public class LeftRightArrowCalloutShape extends ComputedShapeBase {

	/**
	 * Builds the outline in a width by height box. boxX is the left edge of the box (the right
	 * edge mirrors it), headY the top of the heads, headX the inner end of the left head and
	 * shaftY the top of the shafts; the lower half mirrors the upper one.
	 */
	static final Polygon createPolygon(float width, float height, float boxX, float headY,
			float headX, float shaftY) {
		// fx and fy pair by index and must both keep 18 entries.
		float[] fx = { boxX, 1 - boxX, 1 - boxX, 1 - headX, 1 - headX, 1, 1 - headX, 1 - headX,
				1 - boxX, 1 - boxX, boxX, boxX, headX, headX, 0, headX, headX, boxX };
		float[] fy = { 0, 0, shaftY, shaftY, headY, 0.5f, 1 - headY, 1 - shaftY, 1 - shaftY, 1, 1,
				1 - shaftY, 1 - shaftY, 1 - headY, 0.5f, headY, shaftY, shaftY };
		// Coordinates are rounded to whole pixels. With width 10 and boxX 0.25 the box edge lands
		// at 3, because 2.5 rounds up.
		int[] px = new int[fx.length];
		int[] py = new int[fy.length];
		for (int i = 0; i < fx.length; i++) {
			px[i] = Math.round(fx[i] * width);
			py[i] = Math.round(fy[i] * height);
		}
		return new Polygon(px, py, px.length);
	}

	@Override
	final Shape createShape() {
		// The defaults are boxX 0.25, headY 0.25, headX 0.125 and shaftY 0.375.
		return createPolygon(width, height, getScaledParam(0, 0.25f), getScaledParam(1, 0.25f),
				getScaledParam(2, 0.125f), getScaledParam(3, 0.375f));
	}
}
