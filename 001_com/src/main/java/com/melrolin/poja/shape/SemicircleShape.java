package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class SemicircleShape
    extends ComputedShapeBase
{
    static final double[] bounds = {0.000, 0.145, 0.851, 0.710};

    /**
     ** Creates the semi-circular shape -- essentially a rectangle
     ** with the right-hand side rounded by two curves.
     **/
    @Override
    final Shape createShape ()
    {
        Shape shape = null;
        GeneralPath path = new GeneralPath();
        // The flat part runs out to 0.532 of the width; the two curves then meet at the middle of
        // the right-hand edge.
        path.moveTo(0.532f * width, 0);
        path.quadTo(0.971f * width, 0.068f * height, width, 0.5f * height);
        path.quadTo(0.971f * width, 0.931f * height, 0.532f * width, height);
        path.lineTo(0, height);
        path.lineTo(0, 0);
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

} // SemicircleShape
