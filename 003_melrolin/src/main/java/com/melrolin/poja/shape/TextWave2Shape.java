/*
 * Builds a text warp outline with one wave along the top and one along the bottom, joined by
 * straight sides, from fixed fractions of width and height.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class TextWave2Shape extends TextShape {
    @Override
    final Shape buildOutline() {
        GeneralPath path = new GeneralPath();
        path.moveTo(0 * width, 0.094f * height);
        path.quadTo(0.111f * width, 0.298f * height, 0.606f * width, 0.051f * height);
        path.quadTo(0.703f * width, 0 * height, 0.818f * width, 0 * height);
        path.quadTo(0.966f * width, 0 * height, 1 * width, 0.091f * height);
        // Straight right side from 0.091 to 0.905 of the height; closePath supplies the matching
        // left side.
        path.lineTo(1 * width, 0.905f * height);
        path.quadTo(0.893f * width, 0.719f * height, 0.446f * width, 0.926f * height);
        path.quadTo(0.312f * width, 1 * height, 0.201f * width, 1 * height);
        path.quadTo(0.039f * width, 1 * height, 0 * width, 0.902f * height);
        path.closePath();
        Shape s = path.createTransformedShape(null);
        return s;
    }
}
