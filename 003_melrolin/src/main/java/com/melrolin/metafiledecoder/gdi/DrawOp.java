package com.melrolin.metafiledecoder.gdi;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;

/**
 * One decoded metafile record. Replaying calls apply, which draws by default; the helpers fill
 * with the selected brush and outline with the selected pen.
 */
public class DrawOp {

	/** Applies the record to the graphics and the state. */
	public void apply(Graphics2D g, GdiState gdiState) {
		// Records that only change the state override apply, so they act even where draw stays
		// empty.
		draw(g, gdiState);
	}

	/** Draws the record; nothing by default. */
	public void draw(Graphics2D g, GdiState gdiState) {
	}

	/** Fills the shape with the brush, then outlines it with the pen. */
	protected static void drawShape(Shape shape, Graphics2D g, GdiState gdiState) {
		// The fill goes first so the outline lies on top of it.
		fillShape(shape, g, gdiState);
		strokeShape(shape, g, gdiState);
	}

	/** Fills the shape with the selected brush; a hollow brush fills nothing visible. */
	protected static void fillShape(Shape shape, Graphics2D g, GdiState gdiState) {
		DrawStyle brush = gdiState.getDrawStyle();
		// With no brush selected nothing is filled, and the paint on the graphics is left as it
		// was.
		if (brush == null) {
			return;
		}
		brush.apply(g, gdiState);
		g.fill(shape);
	}

	/** Outlines the shape with the selected pen; a null pen draws nothing. */
	protected static void strokeShape(Shape shape, Graphics2D g, GdiState gdiState) {
		PenRecord pen = gdiState.getPen();
		// With no pen selected the outline is black, drawn with the stroke the graphics already
		// has. A selected null pen draws nothing.
		if (pen == null) {
			g.setColor(java.awt.Color.black);
		} else {
			if (pen.isNull()) {
				return;
			}
			pen.setup(g, gdiState);
		}
		g.draw(shape);
	}

	/** Draws a line with the selected pen. */
	protected static void strokeLine(Line2D line, Graphics2D g, GdiState gdiState) {
		strokeShape(line, g, gdiState);
	}
}
