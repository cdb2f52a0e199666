/*
 * Draws an open right brace from the bottom left corner to the top left, its spine at half the
 * width and its point on the right edge.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class RightBraceShape extends ComputedShapeBase {
    static final double[] defaults =
                                                {
                                                  0.000000, 0.022000, 0.355000,
                                                  0.951000
                                                };

    @Override
    final Shape createShape() {
        flagged = true;
        GeneralPath path = new GeneralPath();
        float param0 = getScaledParam(0, 0.100f);
        // param0 is the depth of each curved end and param1 the height of the point; with 0.1 and
        // 0.5 the spine runs from 0.9 to 0.6 of the height, then the point at 0.5, then 0.4 to
        // 0.1.
        float param1 = getScaledParam(1, 0.500f);
        path.moveTo( 0 * width, 1 * height);
        path.quadTo( 0.424f * width, 1 * height, 0.500f * width, (1 - param0) * height);
        path.lineTo( 0.500f * width, (param1 + param0) * height);
        path.quadTo( 0.576f * width, param1 * height, 1 * width, param1 * height);
        path.quadTo( 0.576f * width, param1 * height, 0.500f * width, (param1 - param0) * height);
        path.lineTo( 0.500f * width, param0 * height);
        path.quadTo( 0.424f * width, 0 * height, 0 * width, 0 * height);
        return path;
    }

    @Override
    public final double[] getRatios() {
        return defaults;
    }
}
