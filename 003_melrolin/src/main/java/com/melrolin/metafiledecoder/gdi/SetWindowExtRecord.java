package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/** Sets the logical extent (SetWindowExt). */
class SetWindowExtRecord extends DrawOp {
	private final int x;
	private final int y;

	public SetWindowExtRecord(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		// Values reach the state unconverted; zero is not rejected here.
		gdiState.setWindowExt(x, y);
	}
}
