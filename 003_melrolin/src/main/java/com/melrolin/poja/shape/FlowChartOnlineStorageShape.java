/*
 * Draws a drum-like outline from four quadratic curves scaled to width and height: a bulging left
 * edge and a concave right edge reaching in to 0.833 of the width at mid-height.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * This shape will not use parameters
 */
public class FlowChartOnlineStorageShape extends ComputedShapeBase {
	@Override
	final Shape createShape() {
		GeneralPath gp = new GeneralPath();
		gp.moveTo(.164f * width, 0f);
		gp.quadTo(0f, .078f * height, 0f, .5f * height);
		gp.quadTo(0f, .921f * height, .164f * width, height);
		gp.lineTo(width, height);
		gp.quadTo(.843f * width, .921f * height, .833f * width, .5f * height);
		gp.quadTo(.843f * width, .078f * height, width, 0f);
		gp.closePath();
		return gp;
	}

	static final double[] curveRatios = { 0.167, 0.0, 0.666, 1.0 };

	@Override
	public final double[] getRatios() {
		return curveRatios;
	}
}
