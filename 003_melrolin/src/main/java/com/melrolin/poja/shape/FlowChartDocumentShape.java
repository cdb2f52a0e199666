/*
 * Builds a closed outline from fixed fractions of the width and height, so it stretches with its
 * box; getRatios hands out the shared RATIOS array.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A rectangle whose bottom edge is curved.
 * 
 * @see Shape
 */
public class FlowChartDocumentShape extends ComputedShapeBase {

	static final double[] RATIOS = {0.000, 0.000, 1.000, 0.800};

	/**
     * {@inheritDoc}
     */
	@Override
	final Shape createShape() {
		GeneralPath gp = new GeneralPath();
		float x0 = 1.000F * width;
		float y0 = 0.789F * height;
		// Starts on the right edge at 0.789 of the height; the cubic and quadratic curves form the
		// wavy bottom, and closePath draws the right edge back down from (width, 0).
		gp.moveTo(x0, y0);
		float x1 = 0.698F * width;
		float y1 = 0.773F * height;
		float x2 = 0.481F * width;
		float y2 = 1.000F * height;
		float x3 = 0.258F * width;
		float y3 = 1.000F * height;
		gp.curveTo(x1, y1, x2, y2, x3, y3);
		float x4 = 0.145F * width;
		float y4 = 1.000F * height;
		float x5 = 0.000F * width;
		float y5 = 0.920F * height;
		gp.quadTo(x4, y4, x5, y5);
		float x6 = 0.000F * width;
		float y6 = 0.000F * height;
		gp.lineTo(x6, y6);
		float x7 = 1.000F * width;
		float y7 = 0.000F * height;
		gp.lineTo(x7, y7);
		gp.closePath();
		return gp;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public final double[] getRatios() {
		return RATIOS;
	}
	
}
