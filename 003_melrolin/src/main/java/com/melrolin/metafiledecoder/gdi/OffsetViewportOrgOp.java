package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/** 
  Sets a point in the graphics state.
  */
class OffsetViewportOrgOp extends DrawOp {
	/**
	 * These are device-unit offsets added to the current device origin, so successive records add
	 * up.
	 */
	private int x;
	private int y;
	
	// Cache the position of the point.
	/**  Creates a new OffsetViewportOrgOp
	@param int x coordinate of the point
	@param int y coordinate of the point
	*/
	public OffsetViewportOrgOp(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	/**  Sets position of the point.
	@param Graphics2D unused
	@param GdiState used to set the position of the point
	*/
	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		// Stores the point only; nothing is drawn.
		gdiState.offsetViewportOrigin(x, y);
	}
}
