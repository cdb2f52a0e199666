/*
 * Scales two fixed ratio tables by width and height into the five vertices of a FloatPolygon. For
 * width 200 the x coordinates are 100, 200, 160, 40 and 0, with the apex at the top centre.
 */
package com.melrolin.poja.shape;

import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;

public class Pentagon extends ComputedShapeBase {
    
    static final double[] xRatios = {0.5, 1, 0.8, 0.2, 0};
    static final double[] yRatios = {0, 0.375, 1, 1, 0.375};

    @Override
    final Shape createShape() {    
        Shape s = null;
        float[] xs = new float[xRatios.length];
        for (int i=0; i<xs.length; i++) {
            xs[i] = (float)(xRatios[i] * width);
        }
        float[] ys = new float[yRatios.length];
        for (int i=0; i<ys.length; i++) {
            ys[i] = (float)(yRatios[i] * height);
        }
        s = new FloatPolygon(xs, ys, xs.length);
        return s;
    }
    
    final static double[] handles = {0.2, 0.233, 0.600, 0.767};
    @Override
    public final double[] getRatios() { return handles; }
}
