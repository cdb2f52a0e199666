package com.melrolin.poja.shape;

import java.awt.Shape;
import com.melrolin.poja.StreamUtil;
import com.melrolin.util.geom.MovableShape;

public class ParallelogramShape
    extends AbstractPathShape
{
    static final double[] bounds = {0.200, 0.225, 0.600, 0.549};

    /**
     ** Creates the parallelogram shape, which is essentially a
     ** four-sided, slanted polygon.
     **/
    @Override
    final Shape createShape ()
    {
        Shape shape = null;
        // The slant is a fraction of the width; with the default 0.25 the top edge runs from 0.25
        // to 1 and the bottom edge from 0 to 0.75.
        float slant = scaledValue(0, 0.25f);
        float[] x = {slant, 1, 1 - slant, 0},
                y = {0, 0, 1, 1},
                sx = StreamUtil.scaleArray(x, width),
                sy = StreamUtil.scaleArray(y, height);
        shape = new MovableShape(sx, sy, sx.length);
        return shape;
    }

    /**
     ** Returns the array of fractional bounds of this shape.
     **/
    @Override
    public final double[] getBounds ()
    { return bounds; }

} // ParallelogramShape
