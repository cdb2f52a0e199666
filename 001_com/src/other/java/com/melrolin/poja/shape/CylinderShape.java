/*
 * Outlines a band with straight vertical sides, whose top and bottom edges are each a wave of four
 * quadratic curves. The top wave runs between 0 and 0.202 of the height and the bottom wave
 * between 0.797 and 1. Every point is a fixed fraction of width or height, and getMargins returns
 * one shared array.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class CylinderShape extends AbstractPathShape {

	static final double[] margins =
		{ 0, 0.2, 1, 0.6 };

	@Override
	final Shape createShape() {
	  GeneralPath c = new GeneralPath();
	  c.moveTo(0, 0.099f  * height);
	  c.quadTo(0.031f * width, 0.182f  * height, 0.252f * width, 0.202f * height);
	  c.quadTo(0.48f * width, 0.186f * height, 0.501f  * width, 0.099f  * height);
	  c.quadTo(0.539f * width, 0, 0.75f * width, 0);
	  c.quadTo(0.958f * width, 0, width, 0.099f * height);
	  c.lineTo(width, 0.896f * height);
	  c.quadTo(0.958f * width, 0.805f * height, 0.75f * width, 0.797f * height);
	  c.quadTo(0.539f * width, 0.809f * height, 0.501f * width, 0.896f * height);
	  c.quadTo(0.48f * width, height, 0.252f * width, height);
	  c.quadTo(0.031f * width, height, 0, 0.896f * height);
	  c.lineTo(0, 0.099f * height);
	  return c;
	}

	@Override
	public final double[] getMargins() {
		return margins;
	}

}
