package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/** Several closed polygons filled together as one shape, then outlined. */
class PolyPolygonRecord extends DrawOp {
	private final java.awt.Polygon[] polygons;

	public PolyPolygonRecord(java.awt.Polygon[] polygons) {
		this.polygons = polygons;
	}

	@Override
	public final void draw(Graphics2D g, GdiState gdiState) {
		GeneralPath all = null;
		for (int i = 0; i < polygons.length; i++) {
			// Null and empty polygons are skipped. If none remain, nothing happens.
			if (polygons[i] == null || polygons[i].npoints == 0) {
				continue;
			}
			GeneralPath path = PolygonRecord.toPath(polygons[i], gdiState, true);
			if (all == null) {
				all = path;
			} else {
				// Each polygon stays a separate subpath, so under the even-odd rule an inner
				// polygon cuts a hole in an outer one. The fill rule is the one set on the first
				// polygon's path.
				all.append(path, false);
			}
		}
		if (all == null) {
			return;
		}
		// While a path is open the shape is collected, not drawn.
		if (gdiState instanceof PathContext && ((PathContext) gdiState).isPathOpen()) {
			((PathContext) gdiState).getPath().append(all, false);
			return;
		}
		drawShape(all, g, gdiState);
	}
}
