/*
 * Fills the state's current path, if there is one, with a fixed colour; the state must be a
 * PathContext or the cast throws.
 */
package com.melrolin.metafiledecoder.gdi;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

class FillPath extends DrawOp {

	private Color fill;

	public FillPath(Color fill) {
		this.fill = fill;
	}

	@Override
	public final void draw(Graphics2D g2d, GdiState gdiState) {
		GeneralPath pathShape = ((PathContext) gdiState).getPath();
		g2d.setColor(fill);
		if (pathShape != null) {
			g2d.fill(pathShape);
		}
		pathShape = null;
	}
}
