package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/**
  Represents a position change
 */
class OffsetWindowOrgOp extends DrawOp{
/**
 * These offsets are added to the logical origin. Because mapX subtracts the origin, with positive
 * extents a positive x shifts what follows to the left on the device.
 */
private int x;
private int y;

	/**
	  Create a new position
	  @param int x position coordinate.
	  @param int y position coordinate.
	  */
	public OffsetWindowOrgOp(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	  Set the position of graphics state
	  @param Graphics2D unused.
	  @param GdiState used to hold the graphics state
	  */
	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		// The casts do nothing; x and y are already int.
		gdiState.offsetWindowOrigin(x, y);	
	}
}
