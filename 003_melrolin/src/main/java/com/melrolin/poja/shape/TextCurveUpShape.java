/*
 * Outlines a text-warp area: the top edge curves from 0.467 of the height on the left up to the
 * top-right corner, and the bottom edge is drawn as two curves, reaching full height at its
 * middle.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class TextCurveUpShape extends TextShape {
	@Override
	final Shape buildOutline() {
		GeneralPath gp = new GeneralPath();
		gp.moveTo(0.0f * width, .467f * height);
		gp.quadTo(0.442f * width, 0.610f * height, 1.0f * width, 0.0f * height);
		gp.lineTo(1.0f * width, 0.841f * height);
		gp.quadTo(0.794f * width, 1.0f * height, 0.519f * width, 1.0f * height);
		gp.quadTo(0.222f * width, 1.0f * height, 0.0f * width, 0.841f * height);
		gp.closePath();
        // Passing a null transform returns a new path with the same points, so callers do not
        // share `gp`.
        return gp.createTransformedShape(null);
	}
} // end class
