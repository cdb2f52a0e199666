/*
 * Builds a text-warp outline: a box whose bottom edge is a quadratic curve pulled up toward the
 * control point (0.496 * width, 0.223 * height). createTransformedShape(null) returns it as an
 * untransformed copy.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class TextDeflateBottomShape extends TextShape {

    @Override
    final Shape buildOutline() {
        final GeneralPath gp = new GeneralPath();
        gp.moveTo(0.000f * width, 0.000f * height);
        gp.lineTo(0.000f * width, 1.000f * height);
        gp.quadTo(0.496f * width, 0.223f * height, 1.0f * width, 1.000f * height);
        gp.lineTo(1.000f * width, 0.000f * height);
        gp.lineTo(0.000f * width, 0.000f * height);
        return gp.createTransformedShape(null);
    }

}
