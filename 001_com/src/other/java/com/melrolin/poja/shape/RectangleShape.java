package com.melrolin.poja.shape;

import java.awt.Shape;
import com.melrolin.util.geom.MovableShape;

public class RectangleShape
    extends AbstractPathShape
{
    static final double[] bounds = {0.25, 0.25, 0.5, 0.5};

    /**
     ** Creates the rectangle shape.
     **/
    @Override
    final Shape createShape ()
    {
        Shape shape = null;
        // The corners run top-left, top-right, bottom-right, bottom-left, in the order
        // MovableShape receives them.
        float[] sx = {0, width, width, 0},
                sy = {0, 0, height, height};
        shape = new MovableShape(sx, sy, sx.length);
        return shape;
    }

    /**
     ** Returns the array of fractional bounds of this shape.
     **/
    @Override
    public final double[] getBounds ()
    { return bounds; }

} // RectangleShape
