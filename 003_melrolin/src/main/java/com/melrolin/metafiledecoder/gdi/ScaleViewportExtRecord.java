package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/**
 * Record that hands the factors of a ScaleViewportExt to the state; it draws nothing itself.
 */
class ScaleViewportExtRecord extends DrawOp {

	int xNum;

	int xDenom;

	int yNum;

	int yDenom;

	/**
	 * Create an instance of ScaleViewportExtRecord.
	 * 
	 * @param xNum
	 *            the multiplicand of the horizontal extent
	 * @param xDenom
	 *            the divisor of the horizontal extent
	 * @param yNum
	 *            the multiplicand of the vertical extent
	 * @param yDenom
	 *            the divisor of the vertical extent
	 */
	public ScaleViewportExtRecord(int xNum, int xDenom, int yNum, int yDenom) {
		this.xNum = xNum;
		this.xDenom = xDenom;
		this.yNum = yNum;
		this.yDenom = yDenom;
	}

	/**
	 * Pass the factors on to the state of the output
	 * 
	 * @param g2d
	 *            the <code>Graphics2D<code> instance to draw on
	 * @param gdiState
	 *            the current state of the output
	 */
	@Override
	public final void draw(Graphics2D g2d, GdiState gdiState) {
		gdiState.scaleViewportExt(xNum, xDenom, yNum, yDenom);
	}
}
