/*
 * Builds a five-cornered polygon from the unit coordinates in xs and ys, each multiplied by width
 * or height, and hands the points to FloatPolygon.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import com.melrolin.util.geom.FloatPolygon;

public class BowShape
    extends ComputedShapeBase
{
    /**
     * Entries pair by index with ys. The polygon takes its point count from xs, so ys must be at
     * least as long.
     */
    static final double[] xs = {
        0.500000, 1.000000, 0.800000, 0.200000, 0.000000
    };
    static final double[] ys = {
        0.000, 0.375, 1.000, 1.000, 0.375
    };

    static final double[] bounds = {0.200, 0.233, 0.600, 0.767};

    /**
     ** Creates the bow shape.
     **/
    @Override
    final Shape createShape ()
    {
        Shape shape = null;
        float[] theXs = new float[xs.length];
        // For a width of 50, xs[2] of 0.8 becomes x 40.
        for (int i = 0; i < theXs.length; i++)
            theXs[i] = (float)(xs[i] * width);
        float[] theYs = new float[ys.length];
        for (int i = 0; i < theYs.length; i++)
            theYs[i] = (float)(ys[i] * height);
        shape = new FloatPolygon(theXs, theYs, theXs.length);
        return shape;
    }

    /**
     ** Returns the array of fractional bounds of this shape.
     **/
    @Override
    public final double[] getRatios ()
    { return bounds; }

} // BowShape
