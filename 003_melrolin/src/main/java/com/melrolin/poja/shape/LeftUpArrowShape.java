/*
 * Draws a two-headed arrow pointing up and left on an L-shaped shaft, as a 12-point closed path.
 * Each x fraction reappears as a y fraction, so on a square the outline is symmetric about its
 * main diagonal.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class LeftUpArrowShape extends ComputedShapeBase {
	final static double[] params = {.15, .567, .7, .291};
		
	@Override
	public final double[] getRatios() {
		return params;
	} // end getRatios
	
	@Override
	final Shape createShape() {
		float w = getScaledParam(0, .4f);
		float l = getScaledParam(1, .85f);
		float h = getScaledParam(2, .28f);
		// `t` is the shaft thickness, chosen so the shaft centres on the head tip at (1+w)/2. With
		// w=.4 and l=.85, t=.3 and the shaft spans .55 to .85, centred on .7.
		float t = 1 - w - 2 * (1 - l);
		
		GeneralPath path = new GeneralPath();
		// Starts at the left end of the up head's base and runs clockwise.
		path.moveTo(w * width, h * height);
		
		path.lineTo((1 + w) / 2f * width, 0);
		
		path.lineTo(width, h * height);
		
		path.lineTo(l * width, h * height);
		path.lineTo(l * width, l * height);
		path.lineTo(h * width, l * height);
		path.lineTo(h * width, height);
		
		// This is the left head's tip, mirroring the up tip across the diagonal.
		path.lineTo(0, (1 + w) / 2f * height);
		
		path.lineTo(h * width, w * height);
		path.lineTo(h * width, (l - t) * height);
		path.lineTo((l - t) * width, (l - t) * height);
		path.lineTo((l - t) * width, h * height);
		
		path.closePath();
		
		return path;
	} // end createShape
	
} // end class
