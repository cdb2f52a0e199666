/*
 * Draws an S-shaped connector of four quadratic curves from (0, 0) to (rightX, bottomY), passing
 * through topX and then bottomX at the height topY.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class CurvedConnectorShape extends AngledShape {
    @Override
    final Shape createPath(float borderX, float borderY, float rightX, float bottomY) {
        // The defaults multiply back to 25 units outside each side: topX = -25 and bottomX = width
        // + 25.
        float topX = getScaledParam(0, -25.0f / width) * width;
        float topY = getScaledParam(1, 0.5f) * height;
        float bottomX = getScaledParam(2, 25.0f / width + 1.0f) * width;
        GeneralPath path = new GeneralPath();
        path.moveTo(0, 0);
        path.quadTo(topX, 0, topX, topY / 2.0f);
        path.quadTo(topX, topY, (topX+bottomX)/2.0f, topY);
        path.quadTo(bottomX, topY, bottomX, (topY + bottomY)/2.0f);
        path.quadTo(bottomX, bottomY, rightX, bottomY);
        return path;
    }

    @Override
    final boolean isReversed(boolean flipped) {
        // Flipped checks whether bottomX stays left of the right edge, otherwise whether topX lies
        // left of zero.
        float topX = getScaledParam(0, -25.0f / width) * width;
        float bottomX = getScaledParam(2, 25.0f / width + 1.0f) * width;
        if (flipped) {
            return bottomX < width ? true : false;
        }
        return topX < 0.0f ? true : false;
    }
}
