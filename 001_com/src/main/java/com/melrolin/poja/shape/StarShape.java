/*
 * Builds a notched, star-like outline as one path of straight segments through 21 fractional
 * points multiplied by width and height.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class StarShape
    extends ComputedShapeBase
{
    static final double[] bounds = {0.144, 0.150, 0.712, 0.700};

    /**
     ** Creates the star shape.
     **/
    @Override
    final Shape createShape ()
    {
        Shape shape = null;
        GeneralPath path = new GeneralPath();
        // The outermost points are #3 at the bottom edge, #7 and #9 on the right edge, #13 at the
        // top, and #17 and #19 on the left. In a 200 by 100 box, #7 lands at (200, 64.9).
        path.moveTo(0.138f * width, 0.753f * height);   // #0
        path.lineTo(0.190f * width, 0.902f * height);   // #1
        path.lineTo(0.363f * width, 0.902f * height);   // #2
        path.lineTo(0.498f * width, 1.000f * height);   // #3
        path.lineTo(0.633f * width, 0.902f * height);   // #4
        path.lineTo(0.809f * width, 0.902f * height);   // #5
        path.lineTo(0.861f * width, 0.750f * height);   // #6
        path.lineTo(1.000f * width, 0.649f * height);   // #7
        path.lineTo(0.944f * width, 0.500f * height);   // #8
        path.lineTo(1.000f * width, 0.343f * height);   // #9
        path.lineTo(0.865f * width, 0.253f * height);   // #10
        path.lineTo(0.809f * width, 0.093f * height);   // #11
        path.lineTo(0.633f * width, 0.093f * height);   // #12
        path.lineTo(0.501f * width, 0.000f * height);   // #13
        path.lineTo(0.363f * width, 0.093f * height);   // #14
        path.lineTo(0.193f * width, 0.093f * height);   // #15
        path.lineTo(0.138f * width, 0.246f * height);   // #16
        path.lineTo(0.000f * width, 0.343f * height);   // #17
        path.lineTo(0.055f * width, 0.500f * height);   // #18
        path.lineTo(0.000f * width, 0.652f * height);   // #19
        // #20 repeats #0, so the outline returns to its start by a segment rather than by
        // closePath; a change to either point must be made to both.
        path.lineTo(0.138f * width, 0.753f * height);   // #20
        // The finished path goes through ShapeUtil.wrap instead of being returned as it is.
        shape = ShapeUtil.wrap(path);
        return shape;
    }

    /**
     ** Returns the array of fractional bounds of this shape.
     **/
    @Override
    public final double[] getRatios ()
    { return bounds; }

} // StarShape
