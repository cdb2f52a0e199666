package com.melrolin.poja.shape;

import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;

/**
 * A diamond preset (left-right symmetrical).
 */
public class DiamondShape3 extends ComputedShapeBase
{
	/**
	 * These polygon points should be connected in order 0..3 with an imaginary
	 * line from 3 back to original point ('home') 0.
	 */
	static final double[] xCoords = { 0.5, 1, 0.5, 0 };
	static final double[] yCoords = { 0, 0.5, 1, 0.5 };

	/**
	 * {textOffset, textOffset, 1-2 * textOffset, 1-2 * textOffset}
	 */
	static final double[] textRatios = { .25, .25, .50, .50 };

	@Override
	final Shape createShape()
	{
		// The x and y arrays must match in length, since the polygon uses px.length for both.
		float[] px = new float[xCoords.length];
		for (int i = 0; i < px.length; i++)
		{
			px[i] = (float)(xCoords[i] * width);
		}
		float[] py = new float[yCoords.length];
		for (int i = 0; i < py.length; i++)
		{
			py[i] = (float)(yCoords[i] * height);
		}
		return new FloatPolygon(px, py, px.length);
	}

	@Override
	public final double[] getRatios()
	{
		return textRatios;
	}
}
