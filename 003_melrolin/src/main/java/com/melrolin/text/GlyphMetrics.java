/*
 * Measures the ink extent of a string. It builds a GlyphVector in the render context CharMapper
 * supplies and takes the bounds of its outline; getGlyphTop returns only the top edge of those
 * bounds.
 */
package com.melrolin.text;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;

public class GlyphMetrics {

    private GlyphMetrics() {
    }

    public static final Rectangle2D getOutlineBounds(Font font, String string) {
        FontRenderContext context = CharMapper.contextFor(font, string);
        GlyphVector vec = font.createGlyphVector(context, string);
        Shape shape = vec.getOutline();
        return shape.getBounds2D();
    }

    public static final double getGlyphTop(Font font, String string) {
        // Outline coordinates put the baseline at y = 0 with y growing downward, so glyphs above
        // the baseline give a negative top.
        return getOutlineBounds(font, string).getY();
    }
}
