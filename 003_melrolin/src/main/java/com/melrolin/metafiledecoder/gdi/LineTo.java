package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * Draws a line from the current position to the given point, extends the
 * current path if one is open and moves the current position to the point.
 */
class LineTo extends DrawOp {

	private int x;

	private int y;

	public LineTo(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public final void draw(Graphics2D g2d, GdiState gdiState) {
		Point pt;

		pt = gdiState.getCurrentPosition();
		// The line starts at the current position, which is in logical units and converted here.
		strokeLine(new Line2D.Double(gdiState.toDeviceX(pt.x),
				gdiState.toDeviceY(pt.y), gdiState.toDeviceX(x), gdiState
						.toDeviceY(y)), g2d, gdiState);

		if (gdiState instanceof PathContext) {
			GeneralPath pathShape = ((PathContext) gdiState).getPath();
			if (pathShape != null) {

				pathShape.lineTo(gdiState.toDeviceX(x), gdiState.toDeviceY(y));
			}
		}

		// The current position is updated last, so it holds the end point for the next line.
		gdiState.moveTo(x, y);
	}
}
