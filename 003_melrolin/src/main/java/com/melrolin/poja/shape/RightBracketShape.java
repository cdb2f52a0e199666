/*
 * Builds an open right bracket: a curve from the bottom-left corner to the right edge, a straight
 * run up that edge, and a curve back to the top-left corner.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class RightBracketShape extends ComputedShapeBase

{
    @Override
    final  Shape  createShape()
    {
        flagged = true;

        GeneralPath path = new GeneralPath();

        // dd sets how far the curves reach along the right edge; with the default 0.09 and height
        // 100 the straight part runs from y 91 to y 9.
        float dd = getScaledParam(0, 0.09f);

        path.moveTo(0f, height);

        path.quadTo(width, height, width, (1.0f - dd) * height);
        path.lineTo(width, dd * height);
        path.quadTo(width, 0f, 0f, 0f);

        return path;
    }

    @Override
    public final double[]	getRatios()
	{
		return ratios;
	}

    static final  double[]  ratios = new double[] { 0.025d, 0d, 0.707d, 0.951d };
}
