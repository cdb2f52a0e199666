/*
 * Builds a five-point polygon from unit-square fractions scaled to the box, with parameter 0
 * setting where the top and bottom edges stop and the slopes to the point begin.
 */
package com.melrolin.poja.shape;

import com.melrolin.poja.DataReader;
import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;

/**
 * A pentagon whose right side comes to a point.
 * 
 * @see Shape
 */
public class HomePlateShape extends ComputedShapeBase {

	static final double[] RATIOS = {0.000, 0.000, 0.877, 1.000};

	/**
     * {@inheritDoc}
     */
	@Override
	final Shape createShape() {
		float dq0 = getScaledParam(0, 0.750F);
		double[] xp = {
		    0.000,
		    dq0,
		    1.000,
		    dq0,
		    0.000
		};
		// The point (1, 0.5) is the tip, halfway down the right edge.
		double[] yp = {
		    0.000,
		    0.000,
		    0.500,
		    1.000,
		    1.000
		};

		xp = DataReader.scaleDoubles(xp, width);
		yp = DataReader.scaleDoubles(yp, height);
		return new FloatPolygon(xp, yp, xp.length);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public final double[] getRatios() {
		return RATIOS;
	}
	
}
