package com.melrolin.poja.shape;

import java.awt.Shape;
import com.melrolin.util.geom.MovableShape;

/**
 ** Diamond shape whose points are defined on a (0, 0) to (1, 1)
 ** grid and scaled to the shape's size.
 **/
public class DiamondShape2
    extends AbstractPathShape
{
    /**
     * The points run top, right, bottom, left; xs and ys must stay the same length.
     */
    static final double[] xs = {0.5, 1.0, 0.5, 0.0};
    static final double[] ys = {0.0, 0.5, 1.0, 0.5};

    static final double[] bounds = {0.25, 0.25, 0.5, 0.5};

    /**
     ** Creates the diamond from the points in <code>xs</code> and
     ** <code>ys</code>, scaled to the shape's width and height.
     **/
    @Override
    final Shape createShape ()
    {
        Shape shape = null;
        float[] theXs = new float[xs.length];
        // The unit points are scaled to the shape's width and height.
        for (int i = 0; i < theXs.length; i++)
            theXs[i] = (float)(xs[i] * width);
        float[] theYs = new float[ys.length];
        for (int i = 0; i < theYs.length; i++)
            theYs[i] = (float)(ys[i] * height);
        shape = new MovableShape(theXs, theYs, theXs.length);
        return shape;
    }

    /**
     ** Returns the array of fractional bounds of this shape.
     **/
    @Override
    public final double[] getBounds ()
    { return bounds; }

} // DiamondShape2
