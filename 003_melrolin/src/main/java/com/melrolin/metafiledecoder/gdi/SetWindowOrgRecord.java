package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/** Sets the logical origin (SetWindowOrg). */
class SetWindowOrgRecord extends DrawOp {
	private final int x;
	private final int y;

	public SetWindowOrgRecord(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		// Changes state only; g is unused, so nothing is drawn here.
		gdiState.setWindowOrigin(x, y);
	}
}
