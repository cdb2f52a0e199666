/*
 * Builds a four-vertex FloatPolygon from unit coordinates (a, 0), (1, 0), (1 - a, 1) and (0, 1),
 * passed to DataReader.scaleFloats with width and height. With a = 0.25, the top runs from 0.25 to
 * 1 and the bottom from 0 to 0.75.
 */
package com.melrolin.poja.shape;

import com.melrolin.poja.DataReader;
import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;

public class Trapezoid extends ComputedShapeBase {
    @Override
    final Shape createShape() {
        float a = getScaledParam(0, ((float)0.25));
        float[] xs = {a,1, 1-a,0};
        float[] ys = {0,0, 1,1};
        float[] fxs = DataReader.scaleFloats(xs, width);
        float[] fys = DataReader.scaleFloats(ys, height);
        return new FloatPolygon(fxs, fys, fxs.length);
    }

    final static double[] handles = {0.2, 0.225, 0.600, 0.549};
    @Override
    public final double[] getRatios() { return handles; }
}
