/*
 * Produces a four-sided band rising to the right. Its left edge spans from 0.556 of the height to
 * the bottom, and its right edge from the top to 0.443.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class TextSlantUpShape extends TextShape {
    @Override
    final Shape buildOutline() {
        GeneralPath p = new GeneralPath();
        p.moveTo(0 * width,.556f * height);
        p.lineTo(1 * width,0 * height);
        p.lineTo(1 * width,.443f * height);
        p.lineTo(0 * width,1 * height);
        p.lineTo(0 * width,.556f * height);
        return p.createTransformedShape(null);
    }
}
