package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;

/** 
  Passes a rectangle to the path context.
 */
class RectangleRecord extends DrawOp {
	private int left;
	private int top;
	private int right;
	private int bottom;

	/**  Creates a new RectangleRecord
	@param int left bound of the rectangle
	@param int top bound of the rectangle
	@param int right bound of the rectangle
	@param int bottom bound of the rectangle
	*/
  public RectangleRecord(int left, int top, int right, int bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
  }

	/** Passes the rectangle to the path context
	@param Graphics2D unused
	@param GdiState the path context receiving the rectangle
	*/
	@Override
	public final void apply(Graphics2D g, GdiState gdiState)
	{
		((PathContext) gdiState).clampViewport(left, top, right, bottom);
	}
}
