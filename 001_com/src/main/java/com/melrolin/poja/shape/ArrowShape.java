/*
 * Builds a right-pointing arrow as one closed seven-point path inside width by height. It has a
 * rectangular shaft centred vertically and a triangular head whose tip touches the right edge at
 * mid-height.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class ArrowShape
    extends ComputedShapeBase
{
    static final double[] bounds = {0.000, 0.250, 0.877, 0.500};

    /**
     ** Creates the arrow shape.
     **/
    @Override
    final Shape createShape ()
    {
        Shape shape = null;
        // Parameter 0 times width gives the x where the head meets the shaft, and parameter 1
        // times height gives the shaft's inset from the top and from the bottom. If they come back
        // as 0.75 and 0.25 in a 100 by 40 box, the head starts at x 75 and the shaft spans y 10 to
        // 30.
        float arrowMarker = getScaledParam(0, 0.750f) * width,
              bandSize = getScaledParam(1, 0.250f) * height,
              x0 = width,
              y0 = height / 2f;
        GeneralPath path = new GeneralPath();
        path.moveTo(x0, y0);
        path.lineTo(arrowMarker, height);
        path.lineTo(arrowMarker, height - bandSize);
        path.lineTo(0, height - bandSize);
        path.lineTo(0, bandSize);
        path.lineTo(arrowMarker, bandSize);
        path.lineTo(arrowMarker, 0);
        path.closePath();
        shape = path;
        return shape;
    }

    /**
     ** Returns the array of fractional bounds of this shape.
     **/
    @Override
    public final double[] getRatios ()
    { return bounds; }

} // ArrowShape
