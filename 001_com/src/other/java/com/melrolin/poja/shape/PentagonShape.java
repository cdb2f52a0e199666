/*
 * Builds ten points that alternate outer tips and inner corners, forming a five-pointed star. It
 * scales the unit coordinates in xs and ys to width and height with StreamUtil.scaleArray and
 * passes them to MovableShape.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import com.melrolin.poja.StreamUtil;
import com.melrolin.util.geom.MovableShape;

public class PentagonShape
    extends AbstractPathShape
{
    /**
     * Even indices are the five tips and odd ones the inner corners. The point count comes from
     * xs, so ys must be at least as long.
     */
    static final double[] xs = {
        0.500000, 0.609375, 1.000000, 0.687500, 0.796875,
        0.500000, 0.203125, 0.312500, 0.000000, 0.390625
    };
    static final double[] ys = {
        0.000, 0.375, 0.375, 0.625, 1.000,
        0.766, 1.000, 0.625, 0.375, 0.375
    };

    static final double[] bounds = {0.311, 0.383, 0.379, 0.342};

    /**
     ** Creates the pentagon shape.
     **/
    @Override
    final Shape createShape ()
    {
        Shape shape = null;
        double[] sx = StreamUtil.scaleArray(xs, width),
                 sy = StreamUtil.scaleArray(ys, height);
        shape = new MovableShape(sx, sy, sx.length);
        return shape;
    }

    /**
     ** Returns the array of fractional bounds of this shape.
     **/
    @Override
    public final double[] getBounds ()
    { return bounds; }

} // PentagonShape
