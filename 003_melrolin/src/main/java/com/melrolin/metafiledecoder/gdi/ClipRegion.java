/*
 * Narrows the graphics clip to the record's bounds as converted by the state, then copies the
 * resulting clip into the state.
 */
package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

class ClipRegion extends BoundedShape {

	public ClipRegion(int left, int top, int right, int bottom) {
		super(left, top, right, bottom);
	}

	@Override
	public final void draw(Graphics2D g2d, GdiState gdiState) {
		g2d.clip(getBounds(gdiState));
		gdiState.setClip(g2d.getClip());
	}
}
