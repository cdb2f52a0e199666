/*
 * Builds a seven-vertex right-pointing arrow: its tip is at the middle of the right edge, its head
 * starts at ax, and its shaft runs between ay and height - ay.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class RightArrowShape extends ComputedShapeBase {
    @Override
    final Shape createShape() {
        // If getScaledParam returns 0.75 and 0.25 with width 100 and height 40, ax is 75 and ay is
        // 10, so the shaft spans y 10 to 30.
        float ax = width * getScaledParam(0, ((float)0.75));
        float ay = height * getScaledParam(1, ((float)0.25));
        GeneralPath p = new GeneralPath();
        p.moveTo(width, height / 2);
        p.lineTo(ax, height);
        p.lineTo(ax, height - ay);
        p.lineTo(0, height - ay);
        p.lineTo(0, ay);
        p.lineTo(ax, ay);
        p.lineTo(ax, 0);
        p.closePath();
        return p;
    }

    final static double[] handles = {0.0, 0.25, 0.877, 0.5};
    @Override
    public final double[] getRatios() { return handles; }
}
