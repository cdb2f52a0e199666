/*
 * Traces a ten-pointed outline of twenty straight edges whose vertices alternate between outer
 * tips and inner notches, each given as fractions of width and height. For example, the top tip is
 * at (0.501, 0) and the bottom tip at (0.498, 1).
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class Star extends ComputedShapeBase {
    @Override
    final Shape createShape() {
        Shape s = null;
        GeneralPath p = new GeneralPath();
        p.moveTo(.138f * width,.753f * height);
        p.lineTo(.19f * width, .902f * height);
        p.lineTo(.363f * width,.902f * height);
        p.lineTo(.498f * width,1 * height);
        p.lineTo(.633f * width,.902f * height);
        p.lineTo(.809f * width,.902f * height);
        p.lineTo(.861f * width,.75f * height);
        p.lineTo(1 * width,.649f * height);
        p.lineTo(.944f * width,.5f * height);
        p.lineTo(1 * width,.343f * height);
        p.lineTo(.865f * width,.253f * height);
        p.lineTo(.809f * width,.093f * height);
        p.lineTo(.633f * width,.093f * height);
        p.lineTo(.501f * width,0 * height);
        p.lineTo(.363f * width,.093f * height);
        p.lineTo(.193f * width,.093f * height);
        p.lineTo(.138f * width,.246f * height);
        p.lineTo(0 * width,.343f * height);
        p.lineTo(.055f * width,.5f * height);
        p.lineTo(0 * width,.652f * height);
        // The final edge returns to the first vertex rather than calling closePath, and the path
        // then goes through ShapeUtil.normalize.
        p.lineTo(.138f * width,.753f * height);
        s = ShapeUtil.normalize(p);
        return s;
    }

    final static double[] handles = {0.144, 0.15, 0.712, 0.7};
    @Override
    public final double[] getRatios() { return handles; }
}
