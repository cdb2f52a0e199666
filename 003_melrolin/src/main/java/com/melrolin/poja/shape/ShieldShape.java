/*
 * Builds a shield outline of five points: a full-width top edge, straight sides down to 79.7% of
 * the height and a point at the bottom center.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class ShieldShape extends ComputedShapeBase

{
    @Override
    final Shape createShape()
    {
        GeneralPath path = new GeneralPath();

        // With a 100 × 100 box the vertices are (100,0), (100,79.7), (50,100), (0,79.7) and (0,0).
        path.moveTo(1.000f*width, 0.000f*height);
        path.lineTo(1.000f*width, 0.797f*height);
        path.lineTo(0.500f*width, 1.000f*height);
        path.lineTo(0.000f*width, 0.797f*height);
        path.lineTo(0.000f*width, 0.000f*height);
        path.lineTo(1.000f*width, 0.000f*height);
        path.closePath();

        return path;
    }

    @Override
    public final double[]	getRatios()
	{
		return ratios;
	}

    static final  double[]  ratios = new double[] { 0d, 0d, 1d, 0.8d };
}
