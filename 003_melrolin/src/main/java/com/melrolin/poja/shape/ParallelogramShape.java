package com.melrolin.poja.shape;

import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;

/**
 * A parallelogram whose top edge is shifted right by a fifth of the width.
 * 
 * @see Shape
 */
public class ParallelogramShape extends ComputedShapeBase {

	static final double[] RATIOS = {0.225, 0.225, 0.549, 0.549};

	/**
     * {@inheritDoc}
     */
	@Override
	final Shape createShape() {
		// fixed size factor of 20%
		float inset = (float)(0.2 * width);

		// With a width of 100 the inset is 20, so the top runs from 20 to 100 and the bottom from
		// 0 to 80.
		float[] xs = { inset, width, width - inset, 0 };
		float[] ys = { 0, 0, height, height };

		return new FloatPolygon(xs, ys, 4);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public final double[] getRatios() {
		return RATIOS;
	}
	
}
