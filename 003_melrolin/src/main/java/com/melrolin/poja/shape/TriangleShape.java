/*
 * Builds a triangle whose base lies along the bottom edge and whose apex sits on the top edge at
 * parameter 0 of the width, which falls back to the middle.
 */
package com.melrolin.poja.shape;

import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;

public class TriangleShape extends ComputedShapeBase

{
    @Override
    final  Shape  createShape()
    {
        float x1 = getScaledParam(0, 0.5f);

        float[] rzX = new float[3];
        float[] rzY = new float[3];

        rzX[0] = 0;
        rzX[1] = width;
        // If parameter 0 gives 0.25 on a 200 by 100 shape, the apex is at (50, 0) and the base
        // runs from (0, 100) to (200, 100).
        rzX[2] = x1 * width;

        rzY[0] = height;
        rzY[1] = height;
        rzY[2] = 0;

        Shape polygon = new FloatPolygon(rzX, rzY, rzX.length);

        return polygon;
    }

    @Override
    public final double[]	getRatios()
	{
		return ratios;
	}

    static final  double[]  ratios = new double[] { 0.251d, 0.5d, 0.5d, 0.333 };
}
