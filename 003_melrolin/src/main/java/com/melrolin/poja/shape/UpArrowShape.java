/*
 * Draws an up arrow as a seven-point closed path: a triangular head from the top centre, then a
 * shaft inset equally from both sides down to the bottom.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class UpArrowShape extends ComputedShapeBase {
	
	final static double[] params = {.25, .13, .5, .875};
	
	@Override
	public final double[] getRatios() {
		return params;
	}
	
	@Override
	final Shape createShape() {
		// The head's depth is a fraction of the height and the shaft inset a fraction of the
		// width; on 100×100 with both at .25, the head is 25 deep and the shaft spans x=25 to 75.
		float preOverlap = getScaledParam(0, .25f) * height;
		float arrowOverlap = getScaledParam(1, .25f) * width;
		GeneralPath gp = new GeneralPath();
		gp.moveTo(width / 2.0f, 0.0f);
		gp.lineTo(0.0f, preOverlap);
		gp.lineTo(arrowOverlap, preOverlap);
		gp.lineTo(arrowOverlap, height);
		gp.lineTo(width - arrowOverlap, height);
		gp.lineTo(width - arrowOverlap, preOverlap);
		gp.lineTo(width, preOverlap);
		gp.closePath();
		return gp;
	} // end createShape
	
} // end class
