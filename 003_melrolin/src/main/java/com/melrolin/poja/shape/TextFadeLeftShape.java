/*
 * Outlines a trapezoid with a full-height right edge and a left edge spanning 0.328 to 0.726 of
 * the height. The path returns to its start with a `lineTo`.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A trapezoid narrowing towards its left edge.
 */
public class TextFadeLeftShape extends TextShape {

    final Shape buildOutline() {

        GeneralPath result = new GeneralPath();

        result.moveTo(1.0f * width, 0 * height);
        result.lineTo(1.0f * width, 1.0f * height);

        result.lineTo(0.0f * width, 0.726f * height);
        result.lineTo(0.0f * width, 0.328f * height);
        result.lineTo(1.0f * width, 0.0f * height);

        return result.createTransformedShape(null);
    }
}
