package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/** 
  Bezier stores draw operations associated with a polybezier
 */
class PolyBezierRecord extends DrawOp {
	private int endX;
	private int endY;
	private int c1x;
	private int c1y;
	private int c2x;
	private int c2y;
	private int toX;
	private int toY;

	private GeneralPath path;

	/**  Creates a new PolyBezierRecord
	@param int x coordinate of the start point.
	@param int y coordinate of the start point.
	@param int control point 1 x coordinate.
	@param int control point 1 y coordinate.
	@param int control point 2 x coordinate.
	@param int control point 2 y coordinate.
	@param int x coordinate of the end point.
	@param int y coordinate of the end point.
	*/
	public PolyBezierRecord(int endX, int endY, int c1x, int c1y, int c2x, int c2y,
									int thirdto_X, int thirdto_Y) {
		this.endX = endX;
		this.endY = endY;
		this.c1x = c1x ;
		this.c1y = c1y;
		this.c2x = c2x;
		this.c2y = c2y ;
		this.toX = thirdto_X;
		this.toY = thirdto_Y;
	}

	/**  Creates the path and applies gdi state information to it before painting it.
	@param Graphics2D use to draw the curve
	@param GdiState used to retrieve attributes imported from the gdi functions
	*/
	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		// Requires a PathContext; with no open path the record does nothing.
		path = ((PathContext) gdiState).getPath();

    if (path != null)  {
				// The curve runs from the start point (the first two arguments) to the end point (the
				// last two); the path moves to the start only when it is not already there.
				if (!new java.awt.geom.Point2D.Float(gdiState.mapX(endX), gdiState.mapY(endY)).equals(path.getCurrentPoint())) {
					path.moveTo(gdiState.mapX(endX), gdiState.mapY(endY));
				}
				path.curveTo(
					new Integer(gdiState.mapX(c1x)).floatValue(), new Integer(gdiState.mapY(c1y)).floatValue(),
					new Integer(gdiState.mapX(c2x)).floatValue(), new Integer(gdiState.mapY(c2y)).floatValue(),
					new Integer(gdiState.mapX(toX)).floatValue(), new Integer(gdiState.mapY(toY)).floatValue());
				g.draw(path);
    }
	}
}
