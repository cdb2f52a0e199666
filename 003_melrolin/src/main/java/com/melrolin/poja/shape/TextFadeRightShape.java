/*
 * Builds a quadrilateral outline tapering from full height on the left to the band between 0.356
 * and 0.722 of the height on the right.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class TextFadeRightShape extends TextShape {
	@Override
	final Shape buildOutline() {
		GeneralPath gp = new GeneralPath();
		gp.moveTo(0 * this.width, 1f * this.height);
		gp.lineTo(0 * this.width, 0f * this.height);
		gp.lineTo(1f * this.width, 0.356f * this.height);
		gp.lineTo(1f * this.width, 0.722f * this.height);
		gp.lineTo(0f * this.width, 1f * this.height);
		
		return gp.createTransformedShape(null);
	}
}
