/*
 * Builds a double-headed horizontal arrow as one ten-point path. Parameter 0 sets each head's
 * length as a width fraction, and parameter 1 sets how far the shaft is inset from the top and
 * bottom.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class LeftRightArrowShape extends ComputedShapeBase

{
    @Override
    final Shape createShape()
    {
        float xx = getScaledParam(0, 0.25f) * width;
        float yy = getScaledParam(1, 0.25f) * height;

        GeneralPath path = new GeneralPath();

        // The path runs clockwise from the left tip; with a 200 × 100 box and both parameters at
        // 0.25, the heads are 50 long and the shaft spans y 25 to 75.
        path.moveTo(+0,     height / 2f);
        path.lineTo(xx,     +0);
        path.lineTo(xx,     yy);
        path.lineTo(width - xx, yy);
        path.lineTo(width - xx, 0);
        path.lineTo(width,            height / 2f);
        path.lineTo(width - xx, height);
        path.lineTo(width - xx, height - yy);
        path.lineTo(xx,     height - yy);
        path.lineTo(xx,     height);
        path.closePath();

        return path;
    }

    @Override
    public final double[]	getRatios()
	{
		return ratios;
	}

    static final  double[]  ratios = new double[] { 0.100d, 0.250d, 0.800d, 0.500d };
}
