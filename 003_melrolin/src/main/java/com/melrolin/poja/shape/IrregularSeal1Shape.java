/*
 * Builds a jagged starburst polygon from a fixed list of unit points scaled to the current width
 * and height.
 */
package com.melrolin.poja.shape;

import com.melrolin.poja.DataReader;

import java.awt.Shape;
import com.melrolin.util.geom.FloatPolygon;

public class IrregularSeal1Shape extends ComputedShapeBase {
    /**
     * 28 points, paired by index with yCoords; the outline touches each edge of the box, at x =
     * 1.0 (index 8), y = 0 (index 4), y = 1 (index 20) and x = 0 (index 24).
     */
    static final double[] xCoords =
        {
        0.203125, 0.390625, 0.453125, 0.531250, 0.687500, 0.671875,
        0.796875, 0.718750, 1.000000, 0.781250, 0.843750, 0.750000,
        0.875000, 0.671875, 0.687500, 0.562500, 0.531250, 0.453125,
        0.390625, 0.343750, 0.234375, 0.218750, 0.062500, 0.140625,
        0.000000, 0.171875, 0.046875, 0.250000
    };
    static final double[] yCoords =
        {
        0.171875, 0.296875, 0.093750, 0.203125, 0.000000, 0.265625,
        0.140625, 0.296875, 0.300000, 0.437500, 0.515625, 0.562500,
        0.718750, 0.671875, 0.796875, 0.734375, 0.875000, 0.812500,
        0.906250, 0.828125, 1.000000, 0.843750, 0.828125, 0.703125,
        0.593750, 0.531250, 0.375000, 0.359375
    };
    /**
     * Constant ratios returned by getRatios, shared by all instances.
     */
    static final double[] defaults = {0.251, 0.3, 0.427, 0.433};

    @Override
    final Shape createShape() {
        double[] x = DataReader.scaleDoubles(xCoords, width);
        double[] y = DataReader.scaleDoubles(yCoords, height);
        return new FloatPolygon(x, y, x.length);
    }

    @Override
    public final double[] getRatios() {
        return defaults;
    }
}
