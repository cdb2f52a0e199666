package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/**
 * Record holding an x/y pair that is passed to the state as the viewport
 * extent.
 */
class SetViewportExtRecord extends DrawOp {
	/**
	 * Values are kept raw and converted only by the state.
	 */
	private int xValue;

	/**
	 * Raw like xValue; the pair always reaches the state together.
	 */
	private int yValue;

	/**
	 * Create an instance of SetViewportExtRecord.
	 * 
	 * @param x
	 *            the x value
	 * @param y
	 *            the y value
	 */
	public SetViewportExtRecord(int x, int y) {
		// Stored as given, zero and negative values included; this record does not check them
		// before they reach the state.
		xValue = x;
		yValue = y;
	}

	/**
	 * Set the viewport extent of the output to the stored values
	 * 
	 * @param g2d
	 *            the <code>Graphics2D</code> instance to draw on
	 * @param gdiState
	 *            the current state of the output
	 */
	@Override
	public final void draw(Graphics2D g2d, GdiState gdiState) {
		// Called during playback, so the extent changes only from this point of the record stream
		// on.
		gdiState.setViewportExt(xValue, yValue);
	}
}
