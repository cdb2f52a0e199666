package com.melrolin.metafiledecoder.gdi;

/**
 * Begins path creation, using the <i>PathContext</i> object that the
 * draw method takes.
 */
class BeginPathOp extends DrawOp {

    /**
     * The state must be a PathContext; any other GdiState throws ClassCastException here.
     */
    @Override
    public final void draw(
            java.awt.Graphics2D g, GdiState gdiState) {
        ((PathContext) gdiState).beginPath();
    }
}
