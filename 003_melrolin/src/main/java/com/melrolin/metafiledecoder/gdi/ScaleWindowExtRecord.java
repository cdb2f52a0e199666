package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/**
 * Record that hands an ellipse's bounding box to the state.
 */
class ScaleWindowExtRecord extends DrawOp {

	/**
	 * The four fields go to scaleWindowExt in order, as xNum, xDenom, yNum and yDenom. With left 1
	 * and top 2 the logical width halves, so everything drawn afterwards is twice as wide on the
	 * device.
	 */
	private int left, top, right, bottom;

	/**
	 * Create an instance of ScaleWindowExtRecord.
	 * 
	 * @param left
	 *            the X coordinate of the upper-left corner of the ellipse
	 * @param top
	 *            the Y coordinate of the upper-left corner of the ellipse
	 * @param right
	 *            the X coordinate of the lower-right corner of the ellipse
	 * @param bottom
	 *            the Y coordinate of the lower-right corner of the ellipse
	 */
	public ScaleWindowExtRecord(int left, int top, int right, int bottom) {
		// A zero denominator leaves the logical extent unchanged.
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Pass the bounding rectangle of the ellipse on to the state
	 * 
	 * @param g2d
	 *            the <code>Graphics2D</code> instance to draw on
	 * @param gdiState
	 *            the current state of the output
	 */
	@Override
	public final void draw(Graphics2D g2d, GdiState gdiState) {
		// The state receives the raw corners; any conversion to device units happens there.
		gdiState.scaleWindowExt(left, top, right, bottom);
	}
}
