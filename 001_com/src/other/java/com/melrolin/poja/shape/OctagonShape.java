package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class OctagonShape
    extends AbstractPathShape
{
    static final double[] bounds = {0.144, 0.108, 0.712, 0.784};

    /**
     ** Creates the octagon shape.
     **/
    @Override
    final Shape createShape ()
    {
        Shape shape = null;
        // The corner cut uses the shorter side, so that all eight edges keep the same cut even
        // when the shape is not square.
        float v = (width < height)? width: height,
              a = scaledValue(0, 0.285f) * v;
        GeneralPath path = new GeneralPath();
        path.moveTo(a, 0);                  // top-left
        path.lineTo(width - a, 0);          // top-right
        path.lineTo(width, a);              // right-top
        path.lineTo(width, height - a);     // right-bottom
        path.lineTo(width - a, height);     // bottom-right
        path.lineTo(a, height);             // bottom-left
        path.lineTo(0, height - a);         // left-bottom
        path.lineTo(0, a);                  // left-top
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

} // OctagonShape
