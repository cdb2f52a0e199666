/*
 * Outlines a box whose top edge is one quadratic curve dipping from the two top corners. Its
 * lowest point reaches 0.4695 of the height at the middle, half of the 0.939 control value.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A tab shape with a curved top edge.
 *
 */
public class TextDeflateTopShape extends TextShape {

    final Shape buildOutline() {

        GeneralPath result = new GeneralPath();

        result.moveTo(0 * width, 0 * height);
        result.quadTo(0.49f * width, 0.939f * height, width, 0 * height);
        result.lineTo(1.0f * width, 1 * height);
        result.lineTo(0.0f * width, 1 * height);
        result.lineTo(0 * width, 0 * height);

        return result.createTransformedShape(null);
    }
}
