package com.melrolin.metafiledecoder.gdi;

import java.awt.Color;
import java.awt.Graphics2D;

/** Sets the text color. */
class TextColorRecord extends DrawOp {
	private final Color color;

	public TextColorRecord(Color color) {
		this.color = color;
	}

	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		// Null is passed on unchanged; this record does not check it.
		gdiState.setTextColor(color);
	}
}
