/*
 * Builds a closed outline with a point at the middle of the left edge and straight top and bottom
 * edges from 0.163 to 0.83 of the width. The right side is rounded by two cubic curves meeting at
 * (width, height / 2).
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class FlowChartDisplayShape extends ComputedShapeBase {
    @Override
    final Shape createShape() {
        GeneralPath p = new GeneralPath();
        p.moveTo(.163f * width, 0);
        p.lineTo(.83f * width, 0);
        p.curveTo(.954f * width,.06f * height, .962f * width,.177f * height, width,.5f * height);
        p.curveTo(.962f * width,.822f * height, .954f * width,.939f * height, .83f * width,height);
        p.lineTo(.163f * width,height);
        p.lineTo(0,.5f * height);
        p.closePath();
        return p;
    }

    final static double[] handles = {0.167, 0.0, 0.666, 1.0};
    @Override
    public final double[] getRatios() { return handles; }
}
