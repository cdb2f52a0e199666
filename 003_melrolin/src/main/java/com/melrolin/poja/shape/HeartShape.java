/*
 * Draws two rounded lobes from six quadratic curves that meet in a notch at (0.5, 0.102) of the
 * box. A straight edge then runs down to the bottom tip, and closePath supplies the opposite
 * straight edge back to the start.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class HeartShape extends ComputedShapeBase {
    @Override
    final Shape createShape() {
        Shape s = null;
        GeneralPath p = new GeneralPath();
        p.moveTo(.03f * width,.356f * height);
        p.quadTo(0 * width,.307f * height, 0 * width,.197f * height);
        p.quadTo(.073f * width,0 * height, .269f * width,0 * height);
        p.quadTo(.409f * width,0 * height, .5f * width,.102f * height);
        p.quadTo(.591f * width,0 * height, .731f * width,0 * height);
        p.quadTo(.927f * width,0 * height, 1 * width,.197f * height);
        p.quadTo(1 * width,.307f * height, .97f * width,.356f * height);
        p.lineTo(.495f * width,1 * height);
        p.closePath();
        // Unlike several sibling shapes, the path is returned as built, without
        // ShapeUtil.normalize.
        s = p;
        return s;
    }

    final static double[] handles = {0.231, 0.110, 0.537, 0.524};
    @Override
    public final double[] getRatios() { return handles; } 
}
