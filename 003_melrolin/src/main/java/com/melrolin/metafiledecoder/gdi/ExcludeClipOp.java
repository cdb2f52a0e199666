package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;

/**
 * Excludes a rectangular clipping region.
 */
class ExcludeClipOp extends BoundedShape {

    /**
     * Constructor
     * @param left the leftmost parameter.
     * @param top the topmost parameter.
     * @param right the rightmost parameter.
     * @param bottom the bottomost parameter.
     */
    public ExcludeClipOp(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }

    @Override
    public final void draw(
            Graphics2D g, GdiState gdiState) {
        Rectangle rect = getBounds(gdiState);

        Shape old_clip = g.getClip();
        // With no clip set, an 80000-unit square centered on the origin is used as the starting
        // area. Anything beyond ±40000 is outside it.
        if (old_clip == null) {
            old_clip = new Rectangle(-40000, -40000, 80000, 80000);
        }

        Area area_clip = new Area(old_clip);
        area_clip.subtract(new Area(rect));
        g.setClip(area_clip);
        // The reduced clip is also recorded in the state, so states saved afterwards carry it.
        gdiState.setClip(g.getClip());
    }
}
