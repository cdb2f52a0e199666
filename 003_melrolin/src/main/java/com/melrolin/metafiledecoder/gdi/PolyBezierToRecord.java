package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/** A cubic Bezier segment from the current position (PolyBezierTo): two control points and the end point. */
class PolyBezierToRecord extends DrawOp {
	private final int c1x, c1y, c2x, c2y, endX, endY;

	public PolyBezierToRecord(int c1x, int c1y, int c2x, int c2y, int endX, int endY) {
		this.c1x = c1x;
		this.c1y = c1y;
		this.c2x = c2x;
		this.c2y = c2y;
		this.endX = endX;
		this.endY = endY;
	}

	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		GeneralPath path = gdiState instanceof PathContext ? ((PathContext) gdiState).getPath() : null;
		// Inside an open path the segment is added without drawing. The path must already have a
		// current point, since GeneralPath.curveTo throws otherwise.
		if (path != null && ((PathContext) gdiState).isPathOpen()) {
			path.curveTo(gdiState.mapX(c1x), gdiState.mapY(c1y), gdiState.mapX(c2x), gdiState.mapY(c2y),
					gdiState.mapX(endX), gdiState.mapY(endY));
		} else {
			java.awt.Point p = gdiState.getPosition();
			GeneralPath curve = new GeneralPath();
			curve.moveTo(gdiState.mapX(p.x), gdiState.mapY(p.y));
			curve.curveTo(gdiState.mapX(c1x), gdiState.mapY(c1y), gdiState.mapX(c2x), gdiState.mapY(c2y),
					gdiState.mapX(endX), gdiState.mapY(endY));
			// Outside a path the curve is only stroked, never filled.
			strokeShape(curve, g, gdiState);
		}
		// In both cases the end point becomes the current position, in logical units.
		gdiState.moveTo(endX, endY);
	}
}
