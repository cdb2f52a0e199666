/*
 * Outlines a text-warp area whose top and bottom edges both curve toward the middle, with straight
 * vertical sides.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class TextDeflateShape extends TextShape {
	
	@Override
	final Shape buildOutline() {
		GeneralPath gp = new GeneralPath();
		gp.moveTo(0.0f * width, 0.000f * height);
		// A quadratic curve's midpoint sits at a quarter of the sum of its ends plus twice its
		// control point, so the top dips to about 0.19 of the height and the bottom rises to about
		// 0.84.
		gp.quadTo(0.522f * width, 0.383f * height, 1.0f * width, 0.0f * height);
		gp.lineTo(1.0f * width, 1.0f * height);
		gp.quadTo(0.522f * width, 0.682f * height, 0.0f * width, 1.0f * height);
		gp.lineTo(0.0f * width, 0.000f * height);
        return gp.createTransformedShape(null);
	}
} // end class
