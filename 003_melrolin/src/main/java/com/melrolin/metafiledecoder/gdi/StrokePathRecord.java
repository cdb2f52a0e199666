package com.melrolin.metafiledecoder.gdi;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/** Outlines the current path (StrokePath) in the color of the last pen created. */
class StrokePathRecord extends DrawOp {
	private final Color color;

	public StrokePathRecord(Color color) {
		this.color = color;
	}

	@Override
	public final void draw(Graphics2D g, GdiState gdiState) {
		// Needs a PathContext state; any other GdiState makes this cast throw.
		GeneralPath path = ((PathContext) gdiState).getPath();
		if (path != null) {
			// Null keeps the color already set on g.
			if (color != null) {
				g.setColor(color);
			}
			g.draw(path);
		}
	}
}
