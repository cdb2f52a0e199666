package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

/** A chord: the elliptic arc from the start to the end radial, closed by a straight line. */
class ChordRecord extends BoundedShape {
	private final int xStart, yStart, xEnd, yEnd;

	public ChordRecord(int left, int top, int right, int bottom, int xStart, int yStart, int xEnd, int yEnd) {
		super(left, top, right, bottom);
		this.xStart = xStart;
		this.yStart = yStart;
		this.xEnd = xEnd;
		this.yEnd = yEnd;
	}

	@Override
	public final void draw(Graphics2D g, GdiState gdiState) {
		// Angles are scaled to the box as Arc2D expects, where 45 degrees always meets the
		// upper-right corner. In a 200x100 box that corner gives atan2(50*200, 100*100) = 45.
		Rectangle bounds = getBounds(gdiState);
		double cx = bounds.getCenterX();
		double cy = bounds.getCenterY();
		// Angles counterclockwise from the x axis, with y growing downwards on the device.
		double start = Math.toDegrees(Math.atan2((cy - gdiState.mapY(yStart)) * bounds.width, (gdiState.mapX(xStart) - cx) * bounds.height));
		double end = Math.toDegrees(Math.atan2((cy - gdiState.mapY(yEnd)) * bounds.width, (gdiState.mapX(xEnd) - cx) * bounds.height));
		double extent = end - start;
		// The arc runs counterclockwise from start to end, so a negative difference wraps: start
		// 90 and end 0 give 270. Equal radials give a full ellipse.
		if (extent <= 0) {
			extent += 360;
		}
		drawShape(new Arc2D.Double(bounds.x, bounds.y, bounds.width, bounds.height, start, extent, Arc2D.CHORD), g,
				gdiState);
	}
}
