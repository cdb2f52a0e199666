/*
 * Builds an outline through ten fixed points given as fractions of the width and height, starting
 * near the lower left and running along the bottom, up the right side and back across the top. It
 * then passes the path through ShapeUtil.toShape.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class OctagonShape extends ComputedShapeBase

{
    @Override
    final Shape createShape()
    {
        GeneralPath path = new GeneralPath();

        path.moveTo(0.096f*width, 0.806f*height);
        path.lineTo(0.349f*width, 1.000f*height);
        path.lineTo(0.653f*width, 1.000f*height);
        path.lineTo(0.903f*width, 0.809f*height);
        path.lineTo(1.000f*width, 0.498f*height);
        path.lineTo(0.903f*width, 0.190f*height);
        path.lineTo(0.650f*width, 0.000f*height);
        path.lineTo(0.342f*width, 0.000f*height);
        path.lineTo(0.093f*width, 0.197f*height);
        path.lineTo(0.000f*width, 0.501f*height);
        // The last lineTo repeats the first point, which is how the outline comes back to its
        // start.
        path.lineTo(0.096f*width, 0.806f*height);

        return ShapeUtil.toShape(path);
    }

    @Override
    public final double[]	getRatios()
	{
		return ratios;
	}

    static final  double[]  ratios = new double[] { 0.144d, 0.150d, 0.712d, 0.700d };
}
