/*
 * Produces a closed five-vertex outline. It has a peak at the top centre, slopes down to half the
 * height at both edges, and then runs straight down the sides to the bottom edge.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class TextTriangleShape extends TextShape {
    @Override
    final Shape buildOutline() {
        GeneralPath p = new GeneralPath();
        p.moveTo(0, .5f * height);
        p.lineTo(.5f * width, 0);
        p.lineTo(width, .5f * height);
        p.lineTo(width, height);
        p.lineTo(0, height);
        p.closePath();
        return p.createTransformedShape(null);
    }
}
