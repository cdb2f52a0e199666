package com.melrolin.poja.shape;

import com.melrolin.poja.DataReader;
import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;

/**
 * A 5-point star preset.
 */
public class FivePointStarShape extends ComputedShapeBase
{
	/**
	 * Star outline points in drawing order, as fractions of the width and
	 * height.
	 */
	static final double[] xCoords = {
		0.5, 0.609375, 1.0,
		0.6875, 0.796875, 0.5,
		0.203125, 0.3125, 0.0,
		0.390625 };
	
	/**
	 * The ten y values pair with xCoords by index. Both arrays must have the same length.
	 */
	static final double[] yCoords = {
		0.0, 0.375, 0.375,
		0.625, 1.0, 0.766,
		1.0, 0.625, 0.375,
		0.375 };

	static final double[] textRatios = { .311, .383, .379, .342 };

	@Override
	final Shape createShape()
	{
		// Multiplies the fractions by width and height to get the points.
		double[] px = DataReader.scaleDoubles(xCoords, width);
		double[] py = DataReader.scaleDoubles(yCoords, height);
		// For a 64 by 64 box, the second point is (39, 24). The point count comes from px, so both
		// tables must stay ten entries long.
		return new FloatPolygon(px, py, px.length);
	}

	@Override
	public final double[] getRatios() { return textRatios; }
}
