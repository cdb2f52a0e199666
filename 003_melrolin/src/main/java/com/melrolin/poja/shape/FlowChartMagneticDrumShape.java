/*
 * Draws a horizontal drum: part 1 is the right end ellipse alone, and part 0 joins a middle
 * rectangle with both end ellipses.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

public class FlowChartMagneticDrumShape extends CompositeShape {
    private static final double[] defaults = { 0.165, 0.0, 0.5, 1.0 };

    @Override
    final void initShapes() {
        parts = new Shape[2];
        parts[1] = new Ellipse2D.Float(0.672f * width, 0.0f, 0.328f * width, height);
        // The rectangle spans 0.152 to 0.824 of the width, about the centres of the ellipses at
        // 0.164 and 0.836.
        parts[0] = new Area(new Rectangle2D.Float(0.152f * width, 0.0f, 0.672f * width, height));
        ((Area) parts[0]).add(new Area(new Ellipse2D.Float(0.0f, 0.0f, 0.328f * width, height)));
        ((Area) parts[0]).add(new Area(parts[1]));
    }

    @Override
    public final double[] getRatios() {
        return defaults;
    }
}
