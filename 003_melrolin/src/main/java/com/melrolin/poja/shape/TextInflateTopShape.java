/*
 * Builds a text outline whose top rises in two quadratic curves from about a third of the height
 * at each side to a peak near the middle, with straight sides and a straight bottom.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Models tabs.
 */
public class TextInflateTopShape extends TextShape {

    @Override
    final Shape buildOutline() {
        GeneralPath gp = new GeneralPath();
        gp.moveTo( 0 * width, .322f * height );
        gp.quadTo( .117f * width, .035f * height, .491f * width, 0 * height );
        gp.quadTo( .882f * width, .035f * height, width, .316f * height );
        gp.lineTo( width, height );
        gp.lineTo( 0 * width, height );
        gp.closePath();
        return gp.createTransformedShape( null );
    }

}
