/*
 * Renders one string at a logical point mapped through the GdiState, applying the state's font,
 * text alignment, background mode and text color. It measures the string with the Graphics2D font
 * metrics and converts the alignment bits into pixel offsets from the mapped point. It then draws
 * either directly or, for a font with a nonzero angle, inside a temporary rotated transform that
 * is restored afterwards. Underline and strike-out are drawn as lines relative to the baseline.
 */
package com.melrolin.metafiledecoder.gdi;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Draws text.
 */
class TextOp extends DrawOp {

    /** The point where the text starts at. */
    int x, y;
    /** The text that will be written. */
    String text;

    /**
     * Constructor
     * @param x the x coordinate of the starting point.
     * @param y the y coordinate of the starting point.
     * @param text the string text.
     */
    public TextOp(int x, int y, String text) {
        this.x = x;
        this.y = y;
        this.text = text;
    }

    @Override
    public void draw(java.awt.Graphics2D g, GdiState gdiState) {
        int lineheight, descent, ascent, width;
        int align_v = 0, align_h = 0;
        int offset_x = 0, offset_y = 0;

        com.melrolin.metafiledecoder.gdi.TextFont font = gdiState.getFont();
        // The font must be applied before metrics are read, since getFontMetrics measures the
        // Graphics2D's current font.
        font.apply(g, gdiState);

        FontMetrics metrics = g.getFontMetrics();
        width = metrics.stringWidth(text);
        lineheight = metrics.getHeight();
        descent = metrics.getDescent();
        ascent = metrics.getAscent();

        align_h = gdiState.getTextAlign() & 7; // Horizontal alignment and update flag bits.
        align_v = gdiState.getTextAlign() & 248; // Vertical alignment bits.


        // Bit value 1 asks for the current position to be updated: the state moves to this text's
        // point and the bit is cleared, so values 7 and 3 are then handled like 6 and 2.
        if ((align_h & 1) != 0) {
            gdiState.moveTo(x, y);
            align_h--;
        }

        // drawString positions text from its left end, so centered text moves left by half its
        // width and right-aligned text by its full width. Example: width 80 centered gives
        // offset_x -40.
        switch (align_h) {
            case 6: // centered
                offset_x = -width;
                offset_x /= 2;
                break;
            case 2: // right aligned
                offset_x = -width;
                break;
            default:
                break;
        }
        // The y passed to drawString is the baseline. Bottom alignment raises the text by the
        // descent and top alignment lowers it by the ascent. Any other value, such as 24, leaves
        // the baseline at the point.
        switch (align_v) {
            case 8: // bottom
                offset_y -= descent;
                break;
            case 0: // top
                offset_y += ascent;
                break;
            default:
                break;
        }

        if (font.getAngle() == 0) {
            // The background box starts ascent above the baseline and is one line high, so it
            // covers the glyphs.
            if (gdiState.getBackgroundMode() == 2) {
                g.setColor(gdiState.getBackgroundColor());
                g.fillRect((gdiState.mapX(x)) + offset_x,
                        (gdiState.mapY(y)) + offset_y - ascent,
                        width, lineheight);
            }

            // In opaque background mode the same box is then painted again with alpha 225. The
            // text color also uses alpha 225 in this branch, unlike in the rotated one.
            if (gdiState.getBackgroundMode() == 2) {
                Color co_background = gdiState.getBackgroundColor();
                g.setColor(new java.awt.Color(
                        co_background.getRed(),
                        co_background.getGreen(),
                        co_background.getBlue(),
                        225));
                g.fillRect((gdiState.mapX(x)) + offset_x,
                        (gdiState.mapY(y)) + offset_y - ascent,
                        width, lineheight);
            }
            Color co_fore = gdiState.getTextColor();
            g.setColor(new java.awt.Color(co_fore.getRed(),
                    co_fore.getGreen(),
                    co_fore.getBlue(),
                    225));

            g.drawString(text, (gdiState.mapX(x)) + offset_x,
                    (gdiState.mapY(y)) + offset_y);
            if (font.isUnderline() || font.isStrikeOut()) {
                Stroke stroke2;
                // The stroke set here stays on the Graphics2D after the call.
                stroke2 = new BasicStroke(gdiState.scaleHeight(font.getLineWidth()));
                g.setStroke(stroke2);
                // Underline sits half the descent below the baseline, and strike-out a third of
                // the ascent above it.
                if (font.isUnderline()) {
                    g.drawLine((gdiState.mapX(x)) + offset_x,
                            (gdiState.mapY(y)) + offset_y + descent / 2,
                            (gdiState.mapX(x)) + offset_x + width,
                            (gdiState.mapY(y)) + offset_y + descent / 2);
                }
                if (font.isStrikeOut()) {
                    g.drawLine((gdiState.mapX(x)) + offset_x,
                            (gdiState.mapY(y)) + offset_y - ascent / 3,
                            (gdiState.mapX(x)) + offset_x + width,
                            (gdiState.mapY(y)) + offset_y - ascent / 3);
                }
            }
        } else {
            AffineTransform old_trans = g.getTransform();
            AffineTransform trans = new AffineTransform();
            // Translation to the mapped point comes first, then rotation, then the alignment
            // offset, so the offset is measured along the rotated text. preConcatenate applies the
            // existing transform after all of these.
            trans.translate(gdiState.mapX(x), gdiState.mapY(y));
            trans.rotate(font.getAngle());
            trans.translate(offset_x, offset_y);
            trans.preConcatenate(old_trans);
            g.setTransform(trans);

            if (gdiState.getBackgroundMode() == 2) {
                g.setColor(gdiState.getBackgroundColor());
                // With the origin at the start of the baseline, every coordinate here is relative
                // to 0,0.
                g.fillRect(0, -ascent, width, lineheight);
            }
            g.setColor(gdiState.getTextColor());
            g.drawString(text, 0, 0);

            if (font.isUnderline() || font.isStrikeOut()) {
                Stroke stroke2;
                stroke2 = new BasicStroke(gdiState.scaleHeight(font.getLineWidth()));
                g.setStroke(stroke2);
                if (font.isUnderline()) {
                    g.drawLine(0, descent / 2, width, descent / 2);
                }
                if (font.isStrikeOut()) {
                    g.drawLine(0, -ascent / 3, width, -ascent / 3);
                }
            }
            g.setTransform(old_trans);
        }

    }
}
