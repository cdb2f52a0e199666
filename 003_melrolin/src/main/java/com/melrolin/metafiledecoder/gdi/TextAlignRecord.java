package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/**
 * Holds a text alignment value that is passed to the state unconverted.
 */
class TextAlignRecord extends DrawOp {
	private int value;
	
	public TextAlignRecord(int value) {
		this.value = value;
	}
	
	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		// Later text output is aligned as set here.
		gdiState.setTextAlign(value);
	}
}
