/*
 * Builds a closed banner outline from fixed fractions of the width and height, with wavy top and
 * bottom edges joined by straight sides.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A banner whose top and bottom edges are wavy.
 * 
 * @see Shape
 */
public class TextWave1Shape extends TextShape {

	/**
     * {@inheritDoc}
     */
	@Override
	final Shape buildOutline() {
		GeneralPath gp = new GeneralPath();
		float x0 = 0.000F * width;
		float y0 = 0.097F * height;
		// The top edge runs from 0.097 of the height on the left to 0.103 on the right; the last
		// control point, at 0.246, pulls it below both ends before it rises.
		gp.moveTo(x0, y0);
		float x1 = 0.072F * width;
		float y1 = 0.000F * height;
		float x2 = 0.184F * width;
		float y2 = 0.000F * height;
		gp.quadTo(x1, y1, x2, y2);
		float x3 = 0.282F * width;
		float y3 = 0.000F * height;
		float x4 = 0.628F * width;
		float y4 = 0.142F * height;
		gp.quadTo(x3, y3, x4, y4);
		float x5 = 0.902F * width;
		float y5 = 0.246F * height;
		float x6 = 1.000F * width;
		float y6 = 0.103F * height;
		gp.quadTo(x5, y5, x6, y6);
		float x7 = 1.000F * width;
		float y7 = 0.887F * height;
		// The right edge is the only straight line added explicitly; the left edge, from 0.887
		// back up to 0.097, comes from closePath.
		gp.lineTo(x7, y7);
		float x8 = 0.972F * width;
		float y8 = 0.973F * height;
		float x9 = 0.824F * width;
		float y9 = 1.000F * height;
		gp.quadTo(x8, y8, x9, y9);
		float x10 = 0.751F * width;
		float y10 = 1.000F * height;
		float x11 = 0.368F * width;
		float y11 = 0.836F * height;
		gp.quadTo(x10, y10, x11, y11);
		float x12 = 0.106F * width;
		float y12 = 0.741F * height;
		float x13 = 0.000F * width;
		float y13 = 0.887F * height;
		gp.quadTo(x12, y12, x13, y13);
		gp.closePath();
		return gp.createTransformedShape(null);
	}

}
