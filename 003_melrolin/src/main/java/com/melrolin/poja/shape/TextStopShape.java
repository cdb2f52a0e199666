/*
 * Produces an eight-sided outline with each corner cut off at roughly 0.29 of the width and
 * height.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class TextStopShape extends TextShape {
    @Override
    final Shape buildOutline() {
        GeneralPath p = new GeneralPath();
        p.moveTo(.291f * width,0 * height);
        p.lineTo(.708f * width,0 * height);
        p.lineTo(1 * width,.291f * height);
        p.lineTo(1 * width,.712f * height);
        p.lineTo(.712f * width,1 * height);
        p.lineTo(.291f * width,1 * height);
        p.lineTo(0 * width,.708f * height);
        p.lineTo(0 * width,.291f * height);
        p.lineTo(.291f * width,0 * height);
        // With a null transform, createTransformedShape returns an untransformed copy of the path
        // as a Shape.
        return p.createTransformedShape(null);
    }
}
