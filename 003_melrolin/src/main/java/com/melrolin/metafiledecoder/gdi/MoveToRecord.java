package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/** Moves the current position (MoveTo); in a path context a new subpath starts there. */
class MoveToRecord extends DrawOp {
	private final int x;
	private final int y;

	public MoveToRecord(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		// In a path context only moveToPoint is called, not the state's own moveTo.
		if (gdiState instanceof PathContext) {
			((PathContext) gdiState).moveToPoint(x, y);
		} else {
			gdiState.moveTo(x, y);
		}
	}
}
