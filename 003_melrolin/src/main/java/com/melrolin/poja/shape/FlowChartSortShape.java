/*
 * Draws a diamond through the midpoints of the box's four edges. A final horizontal stroke then
 * runs from the left vertex to the right vertex, and the path is never closed.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A plain geometric diamond.
 *
 */
public class FlowChartSortShape extends ComputedShapeBase {

    static final double[] defaultRatios = {0.25, 0.25, 0.5, 0.5};

    final Shape createShape() {

        GeneralPath result = new GeneralPath();

        result.moveTo(0 * width, 0.5f * height);
        result.lineTo(width * 0.5f, 0 * height);
        result.lineTo(1.0f * width, 0.5f * height);
        result.lineTo(0.5f * width, 1 * height);
        result.lineTo(0 * width, 0.5f * height);
        result.lineTo(1.0f * width, 0.5f * height); // horizontal line across the middle

        return result;
    }

    public final double[] getRatios() {
        return defaultRatios;
    }
}
