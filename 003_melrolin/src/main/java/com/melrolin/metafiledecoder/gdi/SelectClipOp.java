package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/**
 * Restores the saved state with the specified index and applies its
 * clip and raster operation.
 */
class SelectClipOp extends DrawOp {
    int index;

    /**
     * Constructor
     * @param index the saved state index.
     */
    public SelectClipOp(int index) {
        this.index = index;
    }

    @Override
    public final void draw(Graphics2D graphics2D, GdiState gdiState) {
        // The state is restored first, so the clip and raster op applied below come from the
        // restored state.
        gdiState.restoreState(index);
        graphics2D.setClip(gdiState.getClip());
        RasterOpRecord.applyRasterOp(graphics2D, gdiState.getRasterOp());
    }
}
