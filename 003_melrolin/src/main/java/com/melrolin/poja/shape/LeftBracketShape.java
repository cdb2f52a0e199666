/*
 * Draws an open left bracket from the top right corner to the bottom right, curving along the left
 * edge.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class LeftBracketShape extends ComputedShapeBase {
    static final double[] defaults = { 0.268, 0.0, 0.707, 0.951 };

    @Override
    final Shape createShape() {
        flagged = true;
        GeneralPath path = new GeneralPath();
        // Sets how far down the corner curves reach: at 0.09 the straight part runs from 0.09 to
        // 0.91 of the height.
        float param = getScaledParam(0, 0.09f);
        path.moveTo(width, 0);
        path.quadTo(0, 0, 0, param * height);
        path.lineTo(0, (1.0f - param) * height);
        path.quadTo(0, height, width, height);
        return path;
    }

    @Override
    public final double[] getRatios() {
        return defaults;
    }
}
