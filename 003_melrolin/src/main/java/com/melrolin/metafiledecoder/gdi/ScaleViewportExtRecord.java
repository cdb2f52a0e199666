package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/**
 * Record that only stores a rectangle in the state; it draws nothing itself.
 */
class ScaleViewportExtRecord extends DrawOp {

	/**
	 * The four fields go to scaleViewportExt in order, as xNum, xDenom, yNum and yDenom.
	 */
	int left;

	int top;

	int right;

	int bottom;

	/**
	 * Create an instance of ScaleViewportExtRecord.
	 * 
	 * @param left
	 *            the X coordinate of the upper-left corner of the rectangle
	 * @param top
	 *            the Y coordinate of the upper-left corner of the rectangle
	 * @param right
	 *            the X coordinate of the lower-right corner of the rectangle
	 * @param bottom
	 *            the Y coordinate of the lower-right corner of the rectangle
	 */
	public ScaleViewportExtRecord(int left, int top, int right, int bottom) {
		// Only the requested extent changes, so this record leaves the drawing as it is. A zero
		// denominator is ignored.
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Pass the rectangle on to the state of the output
	 * 
	 * @param g2d
	 *            the <code>Graphics2D<code> instance to draw on
	 * @param gdiState
	 *            the current state of the output
	 */
	@Override
	public final void draw(Graphics2D g2d, GdiState gdiState) {
		// Coordinates are passed on unconverted, in the record's own units.
		gdiState.scaleViewportExt(left, top, right, bottom);
	}
}
