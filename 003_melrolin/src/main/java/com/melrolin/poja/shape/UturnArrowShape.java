/*
 * Builds a U-turn arrow from fixed fractions of the box: a straight shaft up the left side, a
 * curved bend over the top and a downward head on the right.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class UturnArrowShape extends ComputedShapeBase

{
    @Override
    final Shape createShape()
    {
        float scaleX, scaleY;

        scaleX = width;
        scaleY = height;

        GeneralPath path = new GeneralPath();

        // The outer edge starts on the left side at 36.5% of the height, curves up to the top at
        // 42.4% of the width and comes down again to 86% of the width at 38.4% of the height.
        path.moveTo(0.000f*scaleX, 0.365f*scaleY);
        path.curveTo(0.000f*scaleX, 0.225f*scaleY, 0.136f*scaleX, 0.000f*scaleY, 0.424f*scaleX, 0.000f*scaleY);
        path.curveTo(0.712f*scaleX, 0.000f*scaleY, 0.869f*scaleX, 0.207f*scaleY, 0.860f*scaleX, 0.384f*scaleY);

        path.lineTo(1.000f*scaleX, 0.384f*scaleY);
        // The head's tip is at 72.4% of the width and 66.1% of the height, between barbs at 100%
        // and 45.1% of the width; the inner curve then runs back to the shaft's inner side at
        // 28.1% and down to the bottom.
        path.lineTo(0.724f*scaleX, 0.661f*scaleY);
        path.lineTo(0.451f*scaleX, 0.384f*scaleY);
        path.lineTo(0.578f*scaleX, 0.384f*scaleY);
        path.curveTo(0.581f*scaleX, 0.304f*scaleY, 0.496f*scaleX, 0.265f*scaleY, 0.424f*scaleX, 0.271f*scaleY);
        path.curveTo(0.357f*scaleX, 0.268f*scaleY, 0.293f*scaleX, 0.307f*scaleY, 0.281f*scaleX, 0.375f*scaleY);
        path.lineTo(0.281f*scaleX, 1.000f*scaleY);
        path.lineTo(0.000f*scaleX, 1.000f*scaleY);
        path.closePath();

        return path;
    }

    @Override
    public final double[]	getRatios()
	{
		return ratios;
	}

    static final  double[]  ratios = new double[] { 0d, 0.385d, 0.279d, 0.615d };
}
