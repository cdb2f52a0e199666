package com.melrolin.metafiledecoder.gdi;

import java.awt.Rectangle;
import java.awt.Shape;

class OpaqueTextOp extends TextOp {

    /** The parameters of the rectangle that the text will be written in. */
    int left, top, right, bottom;
    /** The font options. */
    int options;

    public OpaqueTextOp(int x, int y, String text,
                        int options,
                        int left, int top, int right, int bottom) {
        super(x, y, text);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.options = options;
    }

    @Override
    public void draw(java.awt.Graphics2D g, GdiState gdiState) {
        // The clip is saved before option 4 narrows it and restored after drawing, so the
        // rectangle clip does not carry into later operations.
        Shape old_clip = g.getClip();
        if (options != 0) {
            Rectangle bounds = BoundedShape.boundsOf(
                    left, top, right, bottom, gdiState);
            // Option bit 2 fills the rectangle with the background color
            if ((options & 2) != 0) {
                g.setColor(gdiState.getBackgroundColor());
                // The rectangle is filled before the text is drawn, so the text sits on top of the
                // fill.
                g.fill(bounds);
            }
            // Option bit 4 clips the text to the rectangle
            if ((options & 4) != 0) {
                g.clip(bounds);
            }
        }
        super.draw(g, gdiState);
        g.setClip(old_clip);
    }
}
