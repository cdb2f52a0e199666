/*
 * Draws a box with one horizontal line at 13% of the height and one vertical line at 20% of the
 * width, as three separate parts.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class GridLinesShape extends CompositeShape {
    static final double[] defaults = { 0.18, 0.25, 0.8, 0.7 };

    @Override
    final void initShapes() {
        parts = new Shape[3];
        parts[0] = new Rectangle2D.Float(0, 0, width, height);
        parts[1] = new Line2D.Float(0, (float)(0.13 * height), width, (float)(0.13 * height));
        parts[2] = new Line2D.Float(0.2f * width, 0, 0.2f * width, height);
    }

    @Override
    public final double[] getRatios() {
        return defaults;
    }
}
