/*
 * Outlines a downward block arrow as one closed polygon. A shaft runs between `notchWidth` in from
 * each side down to `notchHeight`, then the head widens to the full width and meets at the bottom
 * center. With the default parameters on a 100 by 200 box, the shaft spans x 25 to 75 and the head
 * starts at y 150.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A block arrow pointing down.
 */
public class DownArrowShape extends ComputedShapeBase {

    static final double[] defaultRatios = {0.251, 0.0, 0.499, 0.875};

    final Shape createShape() {

        float notchHeight = getScaledParam(0, 0.75f) * height;
        float notchWidth = getScaledParam(1, 0.25f) * width;

        GeneralPath result = new GeneralPath();

        result.moveTo((float) (width / 2.0), height);
        result.lineTo(0, notchHeight);
        result.lineTo(notchWidth, notchHeight);
        result.lineTo(notchWidth, 0);
        result.lineTo(width - notchWidth, 0);
        result.lineTo(width - notchWidth, notchHeight);
        result.lineTo(width, notchHeight);
        result.closePath();

        return result;
    }

    public final double[] getRatios() {
        return defaultRatios;
    }
}
