/*
 * Draws a rounded rectangle whose corner size follows the shorter side. Unlike fixed-ratio shapes,
 * `getRatios` is recomputed from the current size on each call.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

public class RoundedRectShape extends ComputedShapeBase {
	
    @Override
    final Shape createShape() {
		double s = width < height ? width : height;
		// The arc is a diameter, so the corner radius is the parameter times the shorter side; at
		// 100 with the default .16, the arc is 32 and the radius 16.
		double arc = 2.0 * getScaledParam(0, .16f) * s;
		return new RoundRectangle2D.Double(0, 0, width, height, arc, arc);
	} // end createShape
	
    @Override
    public final double[] getRatios() {
		double[] toRatios = new double[4];
		double sourceCrop;
		float s = width < height ? width : height;
		sourceCrop = getScaledParam(0, .16f) * s;
		// Each margin is a quarter of the radius, measured against its own side; radius 16 on
		// width 200 gives 0.02. The third and fourth entries leave equal margins on both sides, so
		// that case gives 0.96.
		toRatios[0] = sourceCrop / 4.0 / width;
		toRatios[1] = sourceCrop / 4.0 / height;
		toRatios[2] = 1.0 - (2 * toRatios[0]);
		toRatios[3] = 1.0 - (2 * toRatios[1]);
		return toRatios;
	} // end getRatios
	
} // end class
