/*
 * Supplies an open two-edge path and a rotation angle. The path runs along the top from (0, 0) to
 * (dx, 0) and then down to (dx, dy), ignoring x and y.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class Corner extends BorderedShape {

    @Override
    final Shape createPath(float x, float y, float dx, float dy) {
        GeneralPath p = new GeneralPath();
        p.moveTo(0,  0);
        p.lineTo(dx, 0);
        p.lineTo(dx, dy);
        return p;
    }

    @Override
    final double computeAngle(Shape shape, boolean flip) {
        return flip ? Math.PI : -Math.PI/2;
    }
}
