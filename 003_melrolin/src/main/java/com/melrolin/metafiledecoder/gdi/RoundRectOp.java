package com.melrolin.metafiledecoder.gdi;

import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;

/**
 * Draws a round rectangle.
 */
class RoundRectOp extends BoundedShape {
    int arcWidth, arcHeight;

    /**
     * Constructor
     * @param left the leftmost parameter.
     * @param top the topmost parameter.
     * @param right the rightmost parameter.
     * @param bottom the bottomost parameter.
     * @param arcWidth the width of the corner arcs.
     * @param arcHeight the height of the corner arcs.
     */
    public RoundRectOp(int left, int top, int right, int bottom, int arcWidth, int arcHeight) {
        super(left, top, right, bottom);
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
    }

    @Override
    public final void draw(
            java.awt.Graphics2D g, GdiState gdiState) {
        Rectangle rect = getBounds(gdiState);
        // Arc sizes are lengths, not positions, so they are scaled instead of mapped.
        drawShape(
        	new RoundRectangle2D.Double(
                        rect.x, rect.y, rect.width, rect.height,
                        gdiState.scaleWidth(arcWidth), gdiState.scaleHeight(arcHeight)),
                g, gdiState);
    }
}
