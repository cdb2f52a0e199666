/*
 * Outlines a text-warp area whose top arches up to the middle, while the bottom edge rises from
 * both lower corners to a flat stretch at 0.871 of the height between 0.247 and 0.753 of the
 * width.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class TextDeflateInflateDeflateShape extends TextShape  {

    @Override
    final Shape buildOutline() {
        GeneralPath gp = new GeneralPath();
        gp.moveTo(0.0f * width, .225f * height);
        // The top arch runs as two quadratic curves meeting at the top near mid-width, 0.498.
        gp.quadTo(0.033f * width, 0.0f * height, 0.498f * width, 0.0f * height);
        gp.quadTo(0.967f * width, 0.0f * height, 1.0f * width, .225f * height);
        gp.lineTo(1.0f * width, 1.0f * height);
        gp.quadTo(1.0f * width, 0.882f * height, 0.753f * width, 0.871f * height);
        gp.lineTo(0.247f * width, 0.871f * height);
        gp.quadTo(0.0f * width, 0.882f * height, 0.0f * width, 1.0f * height);
        gp.closePath();
        // A null transform yields a fresh copy of the path rather than `gp` itself.
        return gp.createTransformedShape(null);
    }
}
