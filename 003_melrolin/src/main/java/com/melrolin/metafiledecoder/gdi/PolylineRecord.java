package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.GeneralPath;

/** An open line through the points, drawn with the pen. */
class PolylineRecord extends DrawOp {
	private final Polygon polygon;

	public PolylineRecord(Polygon polygon) {
		this.polygon = polygon;
	}

	@Override
	public final void draw(Graphics2D g, GdiState gdiState) {
		if (polygon.npoints == 0) {
			return;
		}
		// The line is left open and only stroked, so it is never filled even if its ends meet.
		GeneralPath path = PolygonRecord.toPath(polygon, gdiState, false);
		// While a path is open the line joins the path instead of being drawn.
		if (gdiState instanceof PathContext && ((PathContext) gdiState).isPathOpen()) {
			((PathContext) gdiState).getPath().append(path, false);
			return;
		}
		strokeShape(path, g, gdiState);
	}
}
