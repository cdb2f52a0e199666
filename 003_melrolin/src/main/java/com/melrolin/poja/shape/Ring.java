/*
 * Builds a ring by subtracting an inner ellipse, inset by ringWidth of the size on each side, from
 * an ellipse filling the bounds. For ringWidth 0.25 and width 100, the hole spans x 25 to 75.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

public class Ring extends AreaShape {

    static final double[] ratios = {
            0.144,
            0.15,
            0.712,
            0.7};

    @Override
    final Shape createShape() {
        float ringWidth = getScaledParam(0, 0.25f);
        // Zero is replaced by 1e-7 so the inner ellipse never exactly matches the outer one.
        if (ringWidth == 0) {
            ringWidth = (float) 1e-7;
        }
        Ellipse2D.Double outerRing = new Ellipse2D.Double(0.0, 0.0, (double) width, (double) height);
        Ellipse2D.Double innerRing = new Ellipse2D.Double(ringWidth * width, ringWidth * height, (1.0f - ringWidth * 2) * width, (1.0f - ringWidth * 2) * height);
        Area ring = new Area(outerRing);
        ring.subtract(new Area(innerRing));
        return ring;
    }

    @Override
    public final double[] getRatios() {
        return ratios;
    }

}
