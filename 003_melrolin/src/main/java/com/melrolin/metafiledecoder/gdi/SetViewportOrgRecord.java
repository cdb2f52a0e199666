package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/**
  Sets the origin of the graphics state
  */
class SetViewportOrgRecord extends DrawOp {
	private int x;
	private int y;

	/**
	  Create a new origin
	  @param int x position coordinate.
	  @param int y position coordinate.
	  */
	public SetViewportOrgRecord(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	  Set the origin of the gdi state
	  @param Graphics2D unused
	  @param GdiState holds gdi state
	  */
	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		// Only the state changes; nothing is drawn on g, so the new origin applies to records
		// played after this one.
		gdiState.setViewportOrigin(x, y);
	}
}
