/*
 * Traces a seven-vertex outline in fractions of width and height and normalizes it with ShapeUtil.
 * It has a top point at the middle, shoulders at 0.2 of the height, its widest points on the side
 * edges and a flat bottom edge.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class Gem extends ComputedShapeBase {
    @Override
    final Shape createShape() {
        Shape s = null;
        GeneralPath p = new GeneralPath();
        p.moveTo(.1f * width,.2f * height);
        p.lineTo(0 * width,.64f * height);
        p.lineTo(.28f * width,1 * height);
        p.lineTo(.726f * width,1 * height);
        p.lineTo(1 * width,.643f * height);
        p.lineTo(.899f * width,.2f * height);
        p.lineTo(.501f * width,0 * height);
        p.lineTo(.1f * width,.2f * height);
        s = ShapeUtil.normalize(p);
        return s;
    }

    final static double[] handles = {0.144, 0.15, 0.712, 0.7};
    @Override
    public final double[] getRatios() { return handles; } 
}
