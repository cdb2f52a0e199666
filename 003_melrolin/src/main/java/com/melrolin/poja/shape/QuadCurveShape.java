/*
 * Supplies an open quadratic curve from (0,0) to (w,h) that bends toward the top-right corner
 * (w,0), and reports isReversed as true only for the start end.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.QuadCurve2D;

/**
 * A curve with one control point.
 * 
 * @see Shape
 */
public class QuadCurveShape extends AngledShape {

	/**
     * {@inheritDoc}
     */
	@Override
	final Shape createPath(float x, float y, float w, float h) {
		QuadCurve2D curve = new QuadCurve2D.Float(0, 0, w, 0, w, h);
		return curve;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	final boolean isReversed(boolean start) {
		boolean retval;
		if (start) {
			retval = true;
		} else {
			retval = false;
		}
		return retval;
	}

}
