package com.melrolin.metafiledecoder.gdi;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A logical pen (CreatePenIndirect): style, width in logical units and color. Selecting it makes
 * it the pen the outlines are drawn with.
 */
public class PenRecord extends DrawStyle {
	int style;
	int width;
	Color color;
	BasicStroke stroke;

	public PenRecord(int style, int width, Color color) {
		this.style = style;
		this.width = width;
		this.color = color;
	}

	/** A solid pen one unit wide. */
	public PenRecord(Color color) {
		this(0, 1, color);
	}

	public final int getStyle() {
		// Only the low four bits hold the line style. The end cap, join and type flags above them
		// are dropped.
		return style & 0xf;
	}

	/** The width in device units, at least one pixel. */
	public final int getWidth(GdiState gdiState) {
		int w = gdiState.toLength(width);
		// A width that maps to 0 is drawn one pixel wide.
		return w < 1 ? 1 : w;
	}

	/** Whether this pen draws nothing (PS_NULL or no color). */
	public final boolean isNull() {
		// Style 5 is PS_NULL.
		return getStyle() == 5 || color == null;
	}

	@Override
	public void draw(Graphics2D g2d, GdiState gdiState) {
		gdiState.setPen(this);
	}

	/** Sets the stroke and color of this pen on the graphics. */
	final void setup(Graphics2D g, GdiState gdiState) {
		// The stroke is rebuilt on every setup because the mapping, and so the device width, may
		// have changed since the last selection.
		updateStroke(gdiState);
		if (stroke != null) {
			g.setStroke(stroke);
		}
		g.setColor(color);
	}

	protected void updateStroke(GdiState gdiState) {
		stroke = defaultStroke(getStyle(), getWidth(gdiState));
	}

	/** A stroke of the given pen style and width. */
	public final BasicStroke defaultStroke(int pstyle, float penwidth) {
		switch (pstyle) {
		case 1: // PS_DASH
			// Dash lengths are in device pixels and do not grow with the pen width.
			return new BasicStroke(penwidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
					new float[] { 10f, 8f }, 0.0f);
		case 2: // PS_DOT
			return new BasicStroke(penwidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
					new float[] { 2f, 4f }, 0.0f);
		case 3: // PS_DASHDOT
			return new BasicStroke(penwidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
					new float[] { 10f, 8f, 2f, 8f }, 0.0f);
		case 4: // PS_DASHDOTDOT
			return new BasicStroke(penwidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
					new float[] { 10f, 4f, 2f, 4f, 2f, 4f }, 0.0f);
		default:
			// Solid and every other style draw with round caps and joins.
			return new BasicStroke(penwidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		}
	}
}
