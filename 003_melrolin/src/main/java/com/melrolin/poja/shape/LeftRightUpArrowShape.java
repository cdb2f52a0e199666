/*
 * Draws a three-headed arrow pointing left, right and up as one 17-vertex polygon in unit
 * coordinates, then scales it to `width` and `height`. The tips sit at (0.5,0), (1,0.72) and
 * (0,0.72).
 */
package com.melrolin.poja.shape;

import com.melrolin.poja.DataReader;
import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;

public class LeftRightUpArrowShape extends ComputedShapeBase {
	final static double[] params = {.100, .567, .800, .291};
	
	@Override
	public final double[] getRatios() {
		return params;
	} // end getRatios
	
	@Override
	final Shape createShape() {
		float tA = getScaledParam(0, .3f);
		float tB = getScaledParam(1, .4f);
		float tC = getScaledParam(2, .28f);
		float tAB = tA;
		// The constant 0.701889 widens `rA` and `rC` and narrows `rD`. With tA=.3, tB=.4 and
		// tC=.28, rA≈0.427, rC≈0.570 and rD≈0.197.
		float rA = (float)(tA / 0.701889);
		float rB = tB;
		float rC = (float)(tB / 0.701889);
		float rD = (float)(tC * 0.701889);
		float tDC = tC;
		// Vertices run clockwise from the up tip, through the right head and the bottom, to the
		// left head and back.
		double xpoints[] = {0.5, 1 - tAB, 1 - rB,
							1 - rB, 1 - rD, 1 - rD,
							1, 1 - rD, 1 - rD, rD, rD,
							0, rD, rD,
							rB, rB, tA};
		double ypoints[] = {0, tDC, tDC,
							rC, rC, rA,
							0.720, 1, 1 - (rC - rA),
							1 - (rC - rA), 1, 0.720,
							rA, rC, rC, tDC, tDC};
		// Unit fractions become pixels here: x by `width`, y by `height`.
		xpoints = DataReader.scaleDoubles(xpoints, width);
		ypoints = DataReader.scaleDoubles(ypoints, height);
		return new FloatPolygon(xpoints, ypoints, xpoints.length);
	} // end createShape
	
} // end class
