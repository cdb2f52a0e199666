/*
 * Builds a bent arrow as one closed GeneralPath in the inherited width and height. A stem from the
 * bottom left curves into a horizontal band that ends in a triangular head at the right edge, and
 * two scaled parameters place the head and the band.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class BentArrowShape extends ComputedShapeBase {
    @Override
    final Shape createShape() {
        float scaledParam = getScaledParam(0, ((float)0.7));
        // Values at or above 0.985 snap to 1, which puts fx on the right edge so the head's three
        // points all share x = width.
        if (scaledParam >= 0.985) {
            scaledParam = 1.0f;
        }
        float fx = width * scaledParam;
        float scaledParam2 = height * getScaledParam(1, ((float)0.13));
        float qx = (float)(2 * ((height * 0.274) - scaledParam2));
        GeneralPath p = new GeneralPath();
        p.moveTo(fx, 0);
        p.lineTo(width, 0.274f * height);
        p.lineTo(fx, 0.564f * height);
        p.lineTo(fx, 0.548f * height - scaledParam2);
        p.lineTo(.548f * width, 0.548f * height - scaledParam2);
        p.quadTo(qx, 0.548f * height - scaledParam2, qx, 0.564f * height);
        p.lineTo(qx, height);
        p.lineTo(0, height);
        p.lineTo(0, 0.549f * height);
        p.quadTo(0, scaledParam2, .548f * width, scaledParam2);
        p.lineTo(fx, scaledParam2);
        p.closePath();
        return p;
    }

    final static double[] handles = {0.571, 0.1325, 0.274, 0.2975};
    @Override
    public final double[] getRatios() { return handles; }
}
