package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 * Another rounded rectangle preset.
 */
public class FlowChartAlternateProcessShape extends ComputedShapeBase
{
	/**
	 * {textOffset, textOffset, 1-2 * textOffset, 1-2 * textOffset}.
	 */
	static final double[] textRatios = { .024, .0425, .951, .915 }; 

	@Override
	final Shape createShape()
	{
		// Corner arc size is a quarter of the smaller side
		double roundRadius = (width < height) ?
				(0.25 * width) : ( 0.25 * height);
		// RoundRectangle2D takes arc diameters, so at 200 by 100 each corner is rounded with a
		// radius of 12.5.
		Shape roundedRect = new RoundRectangle2D.Double(0.0, 0.0, width, height, 
				roundRadius, roundRadius);
		return roundedRect;
	}

	@Override
	public final double[] getRatios() { return textRatios; }
}
