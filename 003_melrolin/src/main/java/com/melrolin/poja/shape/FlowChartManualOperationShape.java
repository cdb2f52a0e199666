/*
 * Builds a trapezoid with a full-width top edge and a bottom edge inset on both sides by parameter
 * 0.
 */
package com.melrolin.poja.shape;

import com.melrolin.poja.DataReader;
import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;

public class FlowChartManualOperationShape extends ComputedShapeBase

{
    @Override
    final  Shape  createShape()
    {
        float vvv = getScaledParam(0, 0.25f);

        // Vertices are unit fractions in the order top-left, top-right, bottom-right, bottom-left;
        // with the default 0.25 the bottom edge runs from 0.25 to 0.75 before scaling by width and
        // height.
        float[]  rzX = new float[] { 0.0f, 1.0f, 1.0f - vvv, vvv };
        float[]  rzY = new float[] { 0.0f, 0.0f, 1.0f, 1.0f };

        rzX = DataReader.scaleFloats(rzX, width);
        rzY = DataReader.scaleFloats(rzY, height);

        FloatPolygon polygon = new FloatPolygon(rzX, rzY, rzX.length);

        return polygon;
    }

    @Override
    public final double[]	getRatios()
	{
		return ratios;
	}

    static final  double[]  ratios = new double[] { 0.2d, 0.208d, 0.6d, 0.584d };
}
