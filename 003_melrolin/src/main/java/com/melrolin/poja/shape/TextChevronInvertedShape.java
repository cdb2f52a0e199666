/*
 * Builds a text outline whose top edge dips to 24.2% of the height near the middle and whose
 * bottom edge comes to a point, with straight sides running from the top down to 72.6%.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class TextChevronInvertedShape extends TextShape

{
    @Override
    final Shape buildOutline()
    {
        GeneralPath path = new GeneralPath();

        path.moveTo(0.000f*width, 0.000f*height);
        path.lineTo(0.503f*width, 0.242f*height);
        path.lineTo(1.000f*width, 0.000f*height);
        path.lineTo(1.000f*width, 0.726f*height);
        path.lineTo(0.503f*width, 1.000f*height);
        path.lineTo(0.000f*width, 0.726f*height);
        path.lineTo(0.000f*width, 0.000f*height);

        // With a null transform the path is returned untransformed as a new shape.
        return path.createTransformedShape(null);
    }
}
