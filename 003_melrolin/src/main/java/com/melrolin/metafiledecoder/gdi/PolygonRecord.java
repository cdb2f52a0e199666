package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.GeneralPath;

/** A closed polygon in logical coordinates, filled with the brush and outlined with the pen. */
class PolygonRecord extends DrawOp {
	final Polygon polygon;

	public PolygonRecord(Polygon polygon) {
		this.polygon = polygon;
	}

	/** The polygon in device coordinates, closed or open, with the state's fill rule. */
	static GeneralPath toPath(Polygon p, GdiState gdiState, boolean close) {
		// Mode 2 (WINDING) fills by non-zero winding. Every other mode, ALTERNATE included, fills
		// by even-odd.
		GeneralPath path = new GeneralPath(gdiState.getPolyFillMode() == 2 ? GeneralPath.WIND_NON_ZERO
				: GeneralPath.WIND_EVEN_ODD);
		for (int i = 0; i < p.npoints; i++) {
			// Each point is rounded on its own, so shapes sharing a vertex also share its device
			// point.
			int x = gdiState.mapX(p.xpoints[i]);
			int y = gdiState.mapY(p.ypoints[i]);
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		// An empty polygon gives an empty path with no close.
		if (close && p.npoints > 0) {
			path.closePath();
		}
		return path;
	}

	@Override
	public void draw(Graphics2D g, GdiState gdiState) {
		if (polygon.npoints == 0) {
			return;
		}
		GeneralPath path = toPath(polygon, gdiState, true);
		// While a path is open the outline is added to it and nothing is drawn.
		if (gdiState instanceof PathContext && ((PathContext) gdiState).isPathOpen()) {
			((PathContext) gdiState).getPath().append(path, false);
			return;
		}
		drawShape(path, g, gdiState);
	}
}
