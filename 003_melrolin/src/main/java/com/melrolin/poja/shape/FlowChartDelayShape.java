/*
 * Builds a closed outline with straight top, left and bottom edges and a right side starting at
 * 0.532 of the width. That side is made of two quadratic curves that meet at the middle of the
 * right edge.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class FlowChartDelayShape extends ComputedShapeBase {
    @Override
    final Shape createShape() {
        GeneralPath p = new GeneralPath();
        p.moveTo(.532f * width, 0);
        p.quadTo(.971f * width,.068f * height, width,.5f * height);
        p.quadTo(.971f * width,.931f * height, .532f * width,height);
        p.lineTo(0,height);
        p.lineTo(0,0);
        p.closePath();
        return p;
    }

    final static double[] handles = {0.0, 0.145, 0.851, 0.71};
    @Override
    public final double[] getRatios() { return handles; }
}
