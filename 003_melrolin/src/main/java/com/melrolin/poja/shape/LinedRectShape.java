/*
 * Draws a rectangle with two vertical lines, each an eighth of the width in from a side, as three
 * separate parts.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class LinedRectShape extends CompositeShape {
	
    final static double[] params = {.144, 0.150, .712, .700};
	
    @Override
    public final double[] getRatios() {
		return params;
	} // end getRatios
	
    @Override
    final void initShapes() {
		parts = new Shape[3];
		parts[0] = new Rectangle2D.Float(0, 0, width, height);
		// For a width of 80, the lines fall at x=10 and x=70.
		float offset = (float)(.125 * width);
		parts[1] = new Line2D.Float(offset, 0, offset, height);
		parts[2] = new Line2D.Float(width - offset, 0, width - offset, height);
	} // end initShapes

} // end class
