/*
 * Traces a punched tape outline from fractions of the width and height. The top edge is a wave of
 * four quadratic curves, the right side is straight, the bottom is a mirrored wave and the left
 * side is straight.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class FlowChartPunchedTapeShape extends ComputedShapeBase {

    static final double[] defaultRatios = {0.0, 0.2, 1.0, 0.6};

    final Shape createShape() {

        GeneralPath result = new GeneralPath();

	result.moveTo(0, 0.099f * height);
	result.quadTo(0.031f * width, 0.182f * height, 0.252f * width, 0.202f * height);
	result.quadTo(0.48f * width, 0.186f * height, 0.501f * width, 0.099f * height);
	result.quadTo(0.539f * width, 0, 0.75f * width, 0);
	result.quadTo(0.958f * width, 0, width, 0.099f * height);
	result.lineTo(width, 0.896f * height);
	result.quadTo(0.958f * width, 0.805f * height, 0.75f * width, 0.797f * height);
	result.quadTo(0.539f * width, 0.809f * height, 0.501f * width, 0.896f * height);
	result.quadTo(0.48f * width, height, 0.252f * width, height);
	result.quadTo(0.031f * width, height, 0, 0.896f * height);
	// The path ends with a `lineTo` back to its starting point instead of `closePath`; a fill
	// still closes it.
	result.lineTo(0, 0.099f * height);

        return result;
    }

    public final double[] getRatios() {
        return defaultRatios;
    }

}
