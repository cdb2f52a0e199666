package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Clear the Clip.
 * 
 */
class ClearClip extends DrawOp {

	/**
	 * Create an instance of this class.
	 * 
	 * @param unused
	 *            an extra param which is never used.
	 */
	public ClearClip(int unused) {

	}

	@Override
	public final void draw(Graphics2D g2d, GdiState gdiState) {
		// Clear the clip on both the state and the graphics.
		gdiState.setClip((Shape) null);
		// A null clip removes all clipping from the graphics.
		g2d.setClip(null);
	}
}
