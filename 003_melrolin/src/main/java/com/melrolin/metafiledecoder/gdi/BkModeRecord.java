package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/** Sets the background mode (1 transparent, 2 opaque). */
class BkModeRecord extends DrawOp {
	private final int mode;

	public BkModeRecord(int mode) {
		this.mode = mode;
	}

	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		// The mode is stored as given, with no check against 1 or 2.
		gdiState.setBkMode(mode);
	}
}
