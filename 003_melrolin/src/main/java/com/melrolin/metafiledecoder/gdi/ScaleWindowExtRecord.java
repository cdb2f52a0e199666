package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/**
 * Record that hands the factors of a ScaleWindowExt to the state.
 */
class ScaleWindowExtRecord extends DrawOp {

	private int xNum, xDenom, yNum, yDenom;

	/**
	 * Create an instance of ScaleWindowExtRecord.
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
	public ScaleWindowExtRecord(int xNum, int xDenom, int yNum, int yDenom) {
		this.xNum = xNum;
		this.xDenom = xDenom;
		this.yNum = yNum;
		this.yDenom = yDenom;
	}

	/**
	 * Pass the factors on to the state, which scales the logical extent
	 * 
	 * @param g2d
	 *            the <code>Graphics2D</code> instance to draw on
	 * @param gdiState
	 *            the current state of the output
	 */
	@Override
	public final void draw(Graphics2D g2d, GdiState gdiState) {
		gdiState.scaleWindowExt(xNum, xDenom, yNum, yDenom);
	}
}
