/*
 * Draws a connector from (0, 0) to (rightX, bottomY) as two quadratic curves meeting at midX, half
 * way down.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class CurvedConnector2Shape extends AngledShape {
    @Override
    final Shape createPath(float borderX, float borderY, float rightX, float bottomY) {
        float midX = getScaledParam(0, 0.5f) * width;
        GeneralPath path = new GeneralPath();
        path.moveTo(0, 0);
        path.quadTo(midX, 0, midX, bottomY / 2);
        path.quadTo(midX, bottomY, rightX, bottomY);
        return path;
    }

    @Override
    final boolean isReversed(boolean flipped) {
        // Counts as reversed when the bend fraction is below 0, or below 1 when flipped.
        float param = getScaledParam(0, 0.5f);
        if (flipped) {
            return param < 1.0f ? true : false;
        }
        return param < 0 ? true : false;
    }
}
