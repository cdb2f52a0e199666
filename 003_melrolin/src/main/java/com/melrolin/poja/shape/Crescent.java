/*
 * Outlines the shape starting at the top at 0.528 of the width. It goes straight down to 0.411 of
 * the height, across to the right edge, then along two cubic curves through the lower left back to
 * the start, and is normalized by ShapeUtil.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class Crescent extends ComputedShapeBase {
    @Override
    final Shape createShape() {
        Shape s = null;
        GeneralPath p = new GeneralPath();
        p.moveTo(.528f * width,0 * height);
        p.lineTo(.528f * width,.411f * height);
        p.lineTo(1 * width,.411f * height);
        p.curveTo(1 * width,.882f * height, .231f * width,1 * height, .062f * width,.505f * height);
        p.curveTo(0 * width,.337f * height, .145f * width,0 * height, .528f * width,0 * height);
        s = ShapeUtil.normalize(p);
        return s;
    }

    final static double[] handles = {0.144, 0.15, 0.712, 0.7};
    @Override
    public final double[] getRatios() { return handles; } 
}
