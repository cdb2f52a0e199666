/*
 * Builds a text outline shaped like an upward chevron. The top rises from 26.6% of the height at
 * the sides to a peak near the middle, and the bottom is notched up to 76.4% at that point.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class TextChevronShape extends TextShape

{
    @Override
    final Shape buildOutline()
    {
        GeneralPath path = new GeneralPath();

        float left					= 0*width;
        float right					= 1.0f*width;

        path.moveTo(left,           0.266f*height);
        path.lineTo(0.505f*width,   0.000f*height);
        path.lineTo(right,          0.266f*height);
        path.lineTo(right,          1.000f*height);
        path.lineTo(0.505f*width,   0.764f*height);
        path.lineTo(left,           1.000f*height);
        path.lineTo(left,           0.266f*height);

        // Passing null applies no transform and returns a new shape.
        return path.createTransformedShape(null);
    }
}
