/*
 * Builds a five-point polygon from paired fraction tables: the full box with its top-left corner
 * cut by a slanted edge. For 64 by 64 the vertices are (0,13), (13,0), (64,0), (64,64) and (0,64).
 * The x and y tables must stay the same length, because the x count is passed as the point count.
 */
package com.melrolin.poja.shape;

import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;

public class FlowChartManualInputShape extends ComputedShapeBase {

    static final double[] xFractions = {
            0.000,
            0.203125,
            1.000,
            1.000,
            0.000,};
    static final double[] yFractions = {
            0.203125,
            0.000,
            0.000,
            1.000,
            1.000,};
    static final double[] ratios = {
            0.000,
            0.200,
            1.000,
            0.800,};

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
