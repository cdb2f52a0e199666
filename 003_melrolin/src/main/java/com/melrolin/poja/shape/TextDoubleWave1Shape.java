/*
 * Builds a text warp outline whose top and bottom edges each wave twice between straight left and
 * right sides, every point a fixed fraction of width and height.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class TextDoubleWave1Shape extends TextShape {
    @Override
    final Shape buildOutline() {
        GeneralPath path = new GeneralPath();
        path.moveTo(0 * width, 0.090f * height);
        path.curveTo(0.111f * width, 0.282f * height, 0.300f * width, 0 * height, 0.399f * width, 0 * height);
        path.curveTo(0.541f * width, 0.054f * height, 0.507f * width, 0.261f * height, 0.755f * width, 0.084f * height);
        path.quadTo(0.863f * width, 0 * height, 0.897f * width, 0 * height);
        path.quadTo(0.962f * width, 0.033f * height, 1 * width, 0.087f * height);
        // The right side is straight from 0.087 to 0.933 of the height.
        path.lineTo(1 * width, 0.933f * height);
        path.curveTo(0.835f * width, 0.759f * height, 0.773f * width, 1 * height, 0.600f * width, 1 * height);
        path.curveTo(0.458f * width, 1 * height, 0.501f * width, 0.756f * height, 0.247f * width, 0.933f * height);
        path.quadTo(0.185f * width, 1 * height, 0.095f * width, 1 * height);
        path.quadTo(0.034f * width, 1 * height, 0 * width, 0.933f * height);
        path.closePath();
        // Returns a Shape made from the path instead of the GeneralPath builder itself.
        return path.createTransformedShape(null);
    }
}
