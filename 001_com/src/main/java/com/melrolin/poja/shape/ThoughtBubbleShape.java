/*
 * Fills the parts array, which ShapeIndexIterator walks in index order, with a thought bubble: a
 * scalloped outline of quadratic curves and three ellipses of falling size. The ellipse centres
 * lie on the line from the middle of the box towards the point set by two adjustable values. They
 * sit 0.66, 0.85 and 1.0 of the way there, so the smallest one is centred on that point.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

public class ThoughtBubbleShape
    extends CompositeShape
{
    static final double[] bounds = {0.151, 0.137, 0.654, 0.652};

    /**
     ** Creates the outer path of the thought bubble and the three
     ** ellipses that trail from it towards the adjustable point.
     **/
    @Override
    final void initShapes ()
    {
        // A fresh four-entry array replaces any earlier parts. ShapeIndexIterator reads its length
        // on each hasNext call, so it yields indices 0 to 3.
        parts = new Shape[4];
        GeneralPath path = new GeneralPath();
        // The outline starts and ends at (0.133, 0.811) without closePath, and each quadTo ends
        // where the next bump begins.
        path.moveTo(0.133f * width,  0.811f * height);
        path.quadTo(0.027f * width,  0.807f * height,  0.000f * width,  0.674f * height);
        path.quadTo(0.000f * width,  0.610f * height,  0.048f * width,  0.587f * height);
        path.quadTo(0.000f * width,  0.555f * height,  0.000f * width,  0.463f * height);
        path.quadTo(0.000f * width,  0.348f * height,  0.087f * width,  0.334f * height);
        path.quadTo(0.093f * width,  0.114f * height,  0.239f * width,  0.096f * height);
        path.quadTo(0.293f * width,  0.091f * height,  0.318f * width,  0.124f * height);
        path.quadTo(0.359f * width,  0.032f * height,  0.427f * width,  0.032f * height);
        path.quadTo(0.478f * width,  0.036f * height,  0.508f * width,  0.077f * height);
        path.quadTo(0.545f * width,  0.000f * height,  0.599f * width,  0.000f * height);
        path.quadTo(0.653f * width,  0.000f * height,  0.674f * width,  0.059f * height);
        path.quadTo(0.708f * width,  0.000f * height,  0.762f * width,  0.000f * height);
        path.quadTo(0.844f * width,  0.000f * height,  0.868f * width,  0.124f * height);
        path.quadTo(0.950f * width,  0.164f * height,  0.959f * width,  0.284f * height);
        path.quadTo(0.962f * width,  0.334f * height,  0.947f * width,  0.358f * height);
        path.quadTo(0.990f * width,  0.408f * height,  0.990f * width,  0.486f * height);
        path.quadTo(0.990f * width,  0.665f * height,  0.847f * width,  0.692f * height);
        path.quadTo(0.847f * width,  0.858f * height,  0.723f * width,  0.871f * height);
        path.quadTo(0.674f * width,  0.881f * height,  0.647f * width,  0.844f * height);
        path.quadTo(0.617f * width,  0.990f * height,  0.505f * width,  0.995f * height);
        path.quadTo(0.408f * width,  0.990f * height,  0.375f * width,  0.899f * height);
        path.quadTo(0.336f * width,  0.949f * height,  0.287f * width,  0.936f * height);
        path.quadTo(0.187f * width,  0.936f * height,  0.133f * width,  0.811f * height);
        float sy0 = getScaledParam(0, 0.061f),
              sy1 = getScaledParam(1, 1.202f);
        // fx and fy are the adjustable point's offsets from the box centre. With values 0.061 and
        // 1.202 they are -0.439 and 0.702, which puts circle1's centre at 0.5 + 0.66 * -0.439 =
        // 0.210 across and 0.5 + 0.66 * 0.702 = 0.963 down.
        double fx = sy0 - 0.5,
               fy = sy1 - 0.5;
        // Each corner offset is half the ellipse's size, for instance 0.0815 for a 0.163 width, so
        // the computed fraction is the centre, not the corner.
        Ellipse2D.Double circle1 =
            new Ellipse2D.Double((0.500 + 0.660 * fx - 0.0815) * width,
                                 (0.500 + 0.660 * fy - 0.0825) * height,
                                 0.163 * width, 0.165 * height);
        Ellipse2D.Double circle2 =
            new Ellipse2D.Double((0.500 + 0.850 * fx - 0.0545) * width,
                                 (0.500 + 0.850 * fy - 0.0550) * height,
                                 0.109 * width, 0.110 * height);
        Ellipse2D.Double circle3 =
            new Ellipse2D.Double((0.500 + 1.000 * fx - 0.0375) * width,
                                 (0.500 + 1.000 * fy - 0.0280) * height,
                                 0.075 * width, 0.056 * height);
        parts[0] = path;
        parts[1] = circle1;
        parts[2] = circle2;
        parts[3] = circle3;
    }

    /**
     ** Returns the array of fractional bounds of this shape.
     **/
    @Override
    public final double[] getRatios ()
    { return bounds; }

} // ThoughtBubbleShape
