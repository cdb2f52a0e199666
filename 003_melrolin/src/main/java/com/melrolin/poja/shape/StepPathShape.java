/*
 * Draws an elbow connector of straight segments through three adjustable positions; computeAngle
 * picks a quarter-turn direction from where those positions lie, at the start or, when flipped, at
 * the end.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class StepPathShape extends BorderedShape {
    @Override
    final Shape createPath(float borderX, float borderY, float rightX, float bottomY) {
        float topX = getScaledParam(0, -25.0f / width) * width;
        float topY = getScaledParam(1, 0.5f) * height;
        // Despite its name this value is scaled by width and used as the x-coordinate of the
        // second vertical run; its default works out to width + 25.
        float middleY = getScaledParam(2, 25.0f / width + 1.0f) * width;
        GeneralPath path = new GeneralPath();
        path.moveTo(0, 0);
        path.lineTo(topX, 0);
        path.lineTo(topX, topY);
        path.lineTo(middleY, topY);
        path.lineTo(middleY, bottomY);
        path.lineTo(rightX, bottomY);
        return path;
    }

    @Override
    final double computeAngle(Shape s, boolean flipped) {
        // Unlike createPath these stay unscaled fractions, compared with 0 or 1 within 0.025: when
        // the step's x sits on the edge the side of topY decides, otherwise the side of the step
        // gives plus or minus a quarter turn.
        float topX = getScaledParam(0, -25.0f / width);
        float topY = getScaledParam(1, 0.5f);
        float bottomX = getScaledParam(2, 25.0f / width + 1.0f);
        if (flipped) {
            if (Math.abs(bottomX - 1 ) < 0.025) {
                if (Math.abs(topY - 1) < 0.025) {
                    return Math.PI / 2;
                } else {
                    return topY < 1 ? Math.PI : 0.0;
                }
            }
            return bottomX < 1 ? Math.PI / 2 : -(Math.PI / 2);

        }
        if (Math.abs(topX) < 0.025) {
            if (Math.abs(topY) < 0.025) {
                return -(Math.PI / 2);
            } else {
                return topY < 0 ? Math.PI : 0.0;
            }
        }
        return topX < 0 ? Math.PI / 2 : -(Math.PI / 2);
    }
}
