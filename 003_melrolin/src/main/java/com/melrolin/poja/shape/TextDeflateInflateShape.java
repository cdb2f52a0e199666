/*
 * Builds a text outline whose top edge curves in from the corners to a flat stretch at 16.1% of
 * the height. The bottom corners are rounded from 86.8% of the height down to a flat bottom edge.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class TextDeflateInflateShape extends TextShape

{
    @Override
    final Shape buildOutline()
    {
        GeneralPath path = new GeneralPath();

        path.moveTo(0.000f*width, 0.000f*height);
        // The top curves start at the corners and meet the flat stretch, which runs from 29.7% to
        // 74.1% of the width.
        path.quadTo(0.000f*width, 0.143f*height, 0.297f*width, 0.161f*height);
        path.lineTo(0.741f*width, 0.161f*height);
        path.quadTo(1.000f*width, 0.131f*height, 1.000f*width, 0.000f*height);
        path.lineTo(1.000f*width, 0.868f*height);
        path.quadTo(1.000f*width, 1.000f*height, 0.764f*width, 1.000f*height);
        path.lineTo(0.211f*width, 1.000f*height);
        path.quadTo(0.000f*width, 1.000f*height, 0.000f*width, 0.868f*height);
        path.closePath();

        return path.createTransformedShape(null);
    }
}
