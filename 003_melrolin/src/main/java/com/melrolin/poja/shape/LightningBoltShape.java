/*
 * Builds an eleven-vertex lightning bolt polygon by scaling paired fraction tables to the current
 * size. For 100 by 200, the top vertex is (40, 0) and the lower tip is (100, 200). Both tables
 * must keep equal length, since the x count is passed as the point count.
 */
package com.melrolin.poja.shape;

import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;

public class LightningBoltShape extends ComputedShapeBase {

    static final double[] xFractions = {
            0.400,
            0.600,
            0.500,
            0.766,
            0.6875,
            1.000,
            0.470,
            0.5625,
            0.234,
            0.344,
            0.000,};
    static final double[] yFractions = {
            0.000,
            0.280,
            0.3125,
            0.550,
            0.570,
            1.000,
            0.6875,
            0.641,
            0.453,
            0.390,
            0.171875,};
    static final double[] ratios = {
            0.400,
            0.342,
            0.244,
            0.316,};

    @Override
    final Shape createShape() {
        float[] xPoints = new float[xFractions.length];
        for (int i = 0; i < xPoints.length; i++) {
            xPoints[i] = (float) (width * xFractions[i]);
        }
        float[] yPoints = new float[yFractions.length];
        for (int i = 0; i < yPoints.length; i++) {
            yPoints[i] = (float) (height * yFractions[i]);
        }
        return new FloatPolygon(xPoints, yPoints, xPoints.length);
    }

    @Override
    public final double[] getRatios() {
        return ratios;
    }

}
