/*
 * Builds a flat-topped hexagon whose top and bottom edges are inset a fifth of the width from each
 * side.
 */
package com.melrolin.poja.shape;

import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;

public class HexagonShape extends ComputedShapeBase {
	final static double[] params = {.2, 0, .6, 1};
	
	@Override
	public final double[] getRatios() {
		return params;
	} // end getRatios
	
	@Override
	final Shape createShape() {
		float d = (float)(0.2 * width), top = (float)(0.5 * height);
		// Vertices run clockwise from the top-left; a 100 × 50 box gives (20,0), (80,0), (100,25),
		// (80,50), (20,50), (0,25).
		float xpoints[] = {d, width - d, width, width - d, d, 0};
		float ypoints[] = {0, 0, top, height, height, top};
		return new FloatPolygon(xpoints, ypoints, 6);
	} // end createShape
	
} // end class
