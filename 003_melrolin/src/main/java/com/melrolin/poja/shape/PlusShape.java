/*
 * Builds a twelve-corner plus sign whose arms are cut in by the same inset on every side.
 */
package com.melrolin.poja.shape;

import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;

/**
 * A cross (plus sign) shape.
 * 
 * @see Shape
 */
public class PlusShape extends ComputedShapeBase {

	static final double[] RATIOS = {0.251, 0.187, 0.499, 0.626};

	/**
     * {@inheritDoc}
     */
	@Override
	final Shape createShape() {
		// Taking the smaller side keeps the inset equal on both axes; with width 100, height 80
		// and a scaled value of 0.25, the inset is 20.
		float inset = (width < height ? width : height) * getScaledParam(0, 0.250F);

		float[] xs = {
			inset,
			width - inset,
			width - inset,
			width,
			width,
			width - inset,
			width - inset,
			inset,
			inset,
			0,
			0,
			inset 
		};

		float[] ys = {
			0,
			0,
			inset,
			inset,
			height - inset,
			height - inset,
			height,
			height,
			height - inset,
			height - inset,
			inset,
			inset 
		};

		return new FloatPolygon(xs, ys, xs.length);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public final double[] getRatios() {
		return RATIOS;
	}
	
}
