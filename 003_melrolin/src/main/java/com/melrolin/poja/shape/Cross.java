/*
 * Traces a six-pointed outline as twelve straight edges whose vertices alternate between tips and
 * inner notches. Side tips sit at the left and right edges near 0.25 and 0.75 of the height, and
 * the top and bottom tips sit near the middle; the result is normalized by ShapeUtil.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class Cross extends ComputedShapeBase {
    @Override
    final Shape createShape() {
        Shape s = null;
        GeneralPath p = new GeneralPath();
        p.moveTo(0 * width,.252f * height);
        p.lineTo(.162f * width,.501f * height);
        p.lineTo(0 * width,.747f * height);
        p.lineTo(.325f * width,.747f * height);
        p.lineTo(.494f * width,1 * height);
        p.lineTo(.66f * width,.75f * height);
        p.lineTo(1 * width,.75f * height);
        p.lineTo(.833f * width,.501f * height);
        p.lineTo(1 * width,.252f * height);
        p.lineTo(.664f * width,.252f * height);
        p.lineTo(.498f * width,0 * height);
        p.lineTo(.328f * width,.252f * height);
        p.lineTo(0 * width,.252f * height);
        s = ShapeUtil.normalize(p);
         return s;
    }
    
    final static double[] handles = {0.144, 0.15, 0.712, 0.7};
    @Override
    public final double[] getRatios() { return handles; } 
}
