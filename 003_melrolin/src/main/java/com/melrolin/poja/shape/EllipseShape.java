/*
 * Fills the shape's full width-by-height box with an ellipse at the origin and reports fixed
 * ratios through one shared array.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * This shape is an Ellipse2D.Float.
 */
public class EllipseShape extends ComputedShapeBase {
	@Override
	final Shape createShape() {
		return new Ellipse2D.Float(0, 0, width, height);
	}

	static final double[] ellipseRatios = { 0.144, 0.15, 0.712, 0.7 };

	@Override
	public final double[] getRatios() {
		return ellipseRatios;
	}
}
