package com.melrolin.metafiledecoder.gdi;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

public class Pen extends PenRecord {

	int cap = BasicStroke.CAP_ROUND;

	int join = BasicStroke.JOIN_ROUND;

	int geometry;

	/**
	 * The brush used for filling the shape painted with this pen.
	 */
	Brush brush;

	/**
	 * An optional dash pattern; only used when the style is PS_USERSTYLE.
	 */
	float[] dashPattern;

	/**
	 * Creates an instance of Pen
	 * 
	 * @param style
	 *            style of the pen, including end cap, join and type bits
	 * @param bkMode
	 *            background mode for the pen (not used)
	 * @param brushStyle
	 *            the style of the brush created for this pen
	 * @param width
	 *            the width of the pen
	 * @param color
	 *            the pen color
	 * @param dashPattern
	 *            the dash-pattern which can be associated with a pen whose
	 *            style is PS_USERSTYLE
	 */
	public Pen(int style, int bkMode, int brushStyle, int width, Color color,
			float[] dashPattern) {
		// TODO: bkMode ignored....
		super(style, width, color);
		// The low nibble of the style selects the line type; the end cap, join and geometry bits
		// are split off below.
		this.style = style & 0xf;
		cap = style & 0xf00;
		join = style & 0xf000;
		geometry = style & 0xf0000;

		this.dashPattern = dashPattern;

		// Map the GDI end cap and join bits onto the BasicStroke values.
		if (cap == 0)
			cap = BasicStroke.CAP_ROUND;
		if (cap == 0x0100)
			cap = BasicStroke.CAP_SQUARE;
		if (cap == 0x0200)
			cap = BasicStroke.CAP_BUTT;
		if (join == 0)
			join = BasicStroke.JOIN_ROUND;
		if (join == 0x1000)
			join = BasicStroke.JOIN_BEVEL;
		if (join == 0x2000)
			join = BasicStroke.JOIN_MITER;
		// The pen's colour is also used for a brush, applied in draw before the outline is
		// painted.
		this.brush = new Brush(brushStyle, color);
	}

	/**
	 * Render the pen's geometries with this pen.
	 * 
	 * @param g2d
	 *            <code>Graphics2d</code> instance to render in
	 * @param gdiState
	 *            the current state of the output
	 */
	@Override
	public final void draw(Graphics2D g2d, GdiState gdiState) {
		if (brush != null) {
			brush.apply(g2d, gdiState);
		}
		super.draw(g2d, gdiState);
	}

	@Override
	protected final void updateStroke(GdiState gdiState) {
		// The cosmetic stroke computed here is always replaced by the stroke on the following
		// line.
		if (geometry == 0) { // PS_COSMETIC
			stroke = defaultStroke(getStyle(), 1.0f);
		}
		stroke = createStroke(getStyle(), getWidth(gdiState));
	}

	/**
	 * Create a <code>BasicStroke</code> to be used with this pen.
	 * 
	 * @param pstyle
	 *            the style code for a pen
	 * 
	 * @param penwidth
	 *            the required width for the stroke
	 * 
	 * @return a <code>BasicStroke</code> object for the specified pen style
	 *         /width combination
	 */
	public final BasicStroke createStroke(int pstyle, int penwidth) {
		// The dash lengths are fixed in device units and do not scale with the pen width.
		switch (pstyle) {
		case 0: // PS_SOLID
			return new BasicStroke(penwidth, cap, join, 10.0f);
		case 1: { // PS_DASH
			float[] pattern = { 10f, 8f };
			return new BasicStroke(penwidth, cap, join, 10.0f, pattern, 0.0f);
		}
		case 2: { // PS_DOT
			float[] pattern = { 2f, 4f }; // check
			return new BasicStroke(penwidth, cap, join, 10.0f, pattern, 0.0f);
		}
		case 3: { // PS_DASHDOT
			float[] pattern = { 10f, 8f, 2f, 8f }; // check
			return new BasicStroke(penwidth, cap, join, 10.0f, pattern, 0.0f);
		}
		case 4: { // PS_DASHDOTDOT
			float[] pattern = { 10f, 4f, 2f, 4f, 2f, 4f };
			// This style always uses butt caps, whatever the cap bits asked for.
			return new BasicStroke(penwidth, BasicStroke.CAP_BUTT, join, 10.0f,
					pattern, 0.0f);
		}
		case 5: { // PS_NULL
			// A zero-width stroke with a 1E20 gap, so nothing visible is drawn.
			float[] pattern = { 0, 1E20f };
			return new BasicStroke(0.0f, cap, join, 10.0f, pattern, 1);
		}
		case 6: // PS_INSIDEFRAME
			return new BasicStroke(penwidth);

		case 7: // PS_USERSTYLE
			// The style's own dash pattern is used as stored; when none came with the pen, the
			// stroke gets no dashing.
			return new BasicStroke(penwidth, cap, join, 10.0f, dashPattern,
					0.0f);

		// Unknown styles yield null, so callers must cope with having no stroke.
		default:
			System.out.println("Pen creation error: " + pstyle);
			return null;
		}

	}

}
