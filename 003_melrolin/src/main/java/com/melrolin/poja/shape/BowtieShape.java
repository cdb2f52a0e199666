/*
 * Builds a bowtie polygon that fills the width by height box, with a centered half-size text area.
 */
package com.melrolin.poja.shape;

import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;

/**
 * A bowtie preset.
 */
public class BowtieShape extends ComputedShapeBase
{
	/** {textOffset, textOffset, 1-2 * textOffset, 1-2 * textOffset} */
	static final double[] textRatios = { .25, .25, .50, .50 }; 

	@Override
	final Shape createShape()
	{
		// Visiting top-left, top-right, bottom-left, bottom-right makes the edges cross into two
		// triangles meeting at the center.
		float[] px = new float[] { 
			0.0F, width,
			0.0F, width };
		float[] py = new float[] { 
			0.0F, 0.0F,
			height, height };
		return new FloatPolygon(px, py, px.length);
	}

	@Override
	public final double[] getRatios() { return textRatios; }
}
