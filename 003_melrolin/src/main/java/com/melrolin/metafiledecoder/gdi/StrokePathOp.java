package com.melrolin.metafiledecoder.gdi;

import java.awt.Color;
import java.awt.Graphics2D;

class StrokePathOp extends DrawOp {

    /** The color of the lines. */
    private Color color;

    /**
     * Constructor
     * @param color the line color.
     */
    public StrokePathOp(Color color) {
        this.color = color;
    }

    @Override
    public final void draw(
            Graphics2D g, GdiState gdiState) {
        ((PathContext) gdiState).endPath();
        // endPath closes the path before stroking, so the stroke includes the closing segment. The
        // state must be a PathContext.
        g.setColor(color);
        g.draw(((PathContext) gdiState).getPath());
    }
}
