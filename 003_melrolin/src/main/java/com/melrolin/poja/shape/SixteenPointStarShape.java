/*
 * Draws a sixteen-point star by uniting an eight-point star with a copy of itself turned 22.5°,
 * half the spacing of its points. The work is done in a fixed 1000×1000 space, then scaled to
 * `width` and `height` and shifted so the bounds start at the origin.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

public class SixteenPointStarShape extends ComputedShapeBase {
	
	final static double[] params = {.233, .233, .533, .534};
	
	@Override
	public final double[] getRatios() {
		return params;
	} // end getRatios
	
	@Override
	final Shape createShape() {
		// The parameter sets how deep the star's inner points sit.
		float innerRatio = getScaledParam(0, .125f);
		return createSunburst(width, height, innerRatio);
	} // end createShape
	
	// unites a star with a copy rotated by 22.5 degrees, scaled to the given size
	static final Shape createSunburst(float width, float height,
								float innerRatio) {
		// The star is built square so the rotation and union happen before any uneven scaling;
		// rotating after scaling would skew the copy.
		Shape s = EightPointStarShape.buildStarShape(1000, 1000, innerRatio);
		Rectangle2D bounds = s.getBounds2D();
		// Turning about the bounds centre keeps both stars concentric.
		Shape t = AffineTransform.getRotateInstance(
										Math.toRadians(22.5),
										bounds.getCenterX(),
										bounds.getCenterY()
										).createTransformedShape(s);
		Area a = new Area(s);
		a.add(new Area(t));
	    Shape inter = AffineTransform.getScaleInstance(
			(double) width / 1000,
			(double) height / 1000).createTransformedShape(a);
		// After the union and scaling, the bounds need not start at (0,0), so the shape is
		// translated back to the origin.
		bounds = inter.getBounds2D();
		return AffineTransform.getTranslateInstance(
			-bounds.getX(), -bounds.getY()).createTransformedShape(inter);
	} // end createSunburst
	
} // end class
