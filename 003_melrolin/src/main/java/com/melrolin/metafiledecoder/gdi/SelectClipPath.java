/*
 * Intersects the graphics clip with the state's current path when the mode is RGN_AND (1); any
 * other mode, or a missing path, leaves the clip as it was. The state must be a PathContext.
 */
package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

class SelectClipPath extends DrawOp {

	int mode;

	public SelectClipPath(int mode) {
		this.mode = mode;
	}

	@Override
	public final void draw(Graphics2D g2d, GdiState gdiState) {
		GeneralPath pathShape = ((PathContext) gdiState).getPath();
		System.out.println("Path in the SelectClipPath " + pathShape);

		if (pathShape != null) {
			switch (mode) {
			case 1: // RGN_AND
				Shape clipShape = g2d.getClip();
				if (clipShape == null) {
					// With no clip set, the path is intersected with a square spanning -40000 to
					// 40000 on both axes.
					Rectangle rect = new Rectangle(-40000, -40000, 80000,
							80000);
					System.out.println("Clip is null in slectClipPath");
					Area shape1 = new Area(pathShape);
					Area shape2 = new Area(rect);
					shape2.intersect(shape1);
					g2d.setClip(shape2);

				}

				else {
					Area shape1 = new Area(pathShape);
					Area shape2 = new Area(clipShape);
					shape2.intersect(shape1);
					g2d.setClip(shape2);
				}
			}
		}
	}
}
