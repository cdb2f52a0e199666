package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/** The number of object handles the header names: the object table gets that many slots. */
class HandleCountRecord extends DrawOp {
	private final int count;

	public HandleCountRecord(int count) {
		this.count = count;
	}

	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		// The table gets one more slot than there are handles. It only grows, never shrinks.
		gdiState.setObjectTableSize(count + 1);
	}
}
