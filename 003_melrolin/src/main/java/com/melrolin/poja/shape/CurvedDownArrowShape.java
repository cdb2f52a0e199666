/*
 * Draws a curved down arrow by reusing the curved right arrow's geometry with width and height
 * swapped, then mapping every part across the main diagonal. The ratios are fixed.
 */
package com.melrolin.poja.shape;

import java.awt.geom.AffineTransform;

public class CurvedDownArrowShape extends CurvedRightArrowShape {
    final static double[] params = {0.170, 0.125, 0.551, 0.732};
    @Override
    public final double[] getRatios() { return params; }
    @Override
    final void initShapes() {
	float tA = getScaledParam(0, .5931473f);
	float rA = getScaledParam(1, .8888889f);
	float maxSide = getScaledParam(2, .6666667f);
	// Height and width are passed swapped because the transform below exchanges x and y, which
	// restores the real dimensions.
	fillShapes(height, width, tA, rA, maxSide);
	// Rotating by 90° sends (x,y) to (-y,x), and the mirror applied after it gives (y,x); for
	// example (3,5) becomes (-5,3), then (5,3).
	AffineTransform mat =
	    AffineTransform.getRotateInstance(Math.toRadians(90.0), 0.0, 0.0);
	// rotate a quarter turn, then mirror horizontally
	mat.preConcatenate
	    (AffineTransform.getScaleInstance(-1.0, 1.0));
	// Every part is replaced by its transformed copy.
	for (int i = 0; i < parts.length; i++) {
	    parts[i] = mat.createTransformedShape(parts[i]);
	} // end for
    } // end initShapes
} // end class
