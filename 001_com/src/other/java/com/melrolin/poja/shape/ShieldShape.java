/*
 * Builds a shield as one closed path. Two rounded lobes across the top meet in a dip at the
 * middle, the sides curve in to (0.03, 0.356) and (0.97, 0.356), and straight edges run down to a
 * point at (0.495, 1).
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class ShieldShape
    extends AbstractPathShape
{
    static final double[] bounds = {0.231, 0.110, 0.537, 0.524};

    /**
     ** Creates the shield shape.
     **/
    @Override
    final Shape createShape ()
    {
        Shape shape = null;
        GeneralPath path = new GeneralPath();
        path.moveTo(0.030f * width, 0.356f * height);
        path.quadTo(0.000f * width, 0.307f * height, 0.000f * width, 0.197f * height);
        path.quadTo(0.073f * width, 0.000f * height, 0.269f * width, 0.000f * height);
        // This curve ends at the top dip, (0.5, 0.102) of the box; in a 200 by 100 box that is
        // (100, 10.2).
        path.quadTo(0.409f * width, 0.000f * height, 0.500f * width, 0.102f * height);
        path.quadTo(0.591f * width, 0.000f * height, 0.731f * width, 0.000f * height);
        path.quadTo(0.927f * width, 0.000f * height, 1.000f * width, 0.197f * height);
        path.quadTo(1.000f * width, 0.307f * height, 0.970f * width, 0.356f * height);
        // closePath supplies the last straight edge, from this bottom point back to the start at
        // (0.03, 0.356).
        path.lineTo(0.495f * width, 1.000f * height);
        path.closePath();
        shape = path;
        return shape;
    }

    /**
     ** Returns the array of fractional bounds of this shape.
     **/
    @Override
    public final double[] getBounds ()
    { return bounds; }

} // ShieldShape
