package com.melrolin.metafiledecoder.gdi;

import java.awt.Color;
import java.awt.Graphics2D;

/** Sets the background color. */
class BkColorRecord extends DrawOp {
	private final Color color;

	public BkColorRecord(Color color) {
		this.color = color;
	}

	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		// Only the state changes; records drawn later use the new colour.
		gdiState.setBackgroundColor(color);
	}
}
