/*
 * Draws a full-width horizontal band between two circles, one above and one below, as three parts,
 * each passed through `ShapeUtil.normalize`.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

public class ThreePartShape extends CompositeShape{
	
	final static double[] params = {.323, .323, .355, .355};
	
	@Override
	public final double[] getRatios() {
		return params;
	}
	
	@Override
	final void initShapes() {
		float w = width;
		float h = height;
        parts = new Shape[3];
		GeneralPath rectFinder = new GeneralPath();
		// The band runs from 0.356 to 0.632 of the height and closes by returning to its start
		// point.
		rectFinder.moveTo (0 * w, 0.356f * h);
        rectFinder.lineTo (1 * w, 0.356f * h);
        rectFinder.lineTo (1 * w, 0.632f * h);
        rectFinder.lineTo (0 * w, 0.632f * h);
        rectFinder.lineTo (0 * w, 0.356f * h);
        parts[0] = ShapeUtil.normalize(rectFinder);

		// The circles span 0.338 to 0.661 of the width, centred near the middle; the top one ends
		// 0.033 above the band and the lower one starts 0.043 below it.
		Ellipse2D ellipseFinder = new Ellipse2D.Float
			(.338f * w, .00f * h, .323f * w, .323f * h);
        parts[1] = ShapeUtil.normalize(ellipseFinder);

		ellipseFinder = new Ellipse2D.Float
			(.338f * w, .675f * h, .323f * w, .323f * h);
        parts[2] = ShapeUtil.normalize(ellipseFinder);
	} // end initShapes
	
}
