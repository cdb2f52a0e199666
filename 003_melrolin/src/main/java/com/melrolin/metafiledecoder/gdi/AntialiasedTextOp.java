/*
 * Draws a text record with Java2D antialiasing when an antialiasing array is present, and
 * otherwise leaves the drawing to the opaque text superclass. draw prepares the ETO_OPAQUE fill
 * and the ETO_CLIPPED clip, switches both antialias hints on, calls drawAntialiased, then switches
 * the hints off and puts the saved clip back. drawAntialiased applies the state's font and
 * measures the string. It turns the state's text alignment into an offset from the reference point
 * and paints the background, the text and any underline or strike-out, either directly or through
 * a rotated transform when the font has an angle.
 */
package com.melrolin.metafiledecoder.gdi;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Text operation that draws its string with antialiasing switched on when an
 * antialiasing array is present; otherwise it draws like its superclass.
 */
class AntialiasedTextOp extends OpaqueTextOp {
	int textAntialias;
	int antialiasOff;
	/**
	 * Only whether this is null or empty matters to draw; the values are not read here.
	 */
	int[] antialiasing;

	public AntialiasedTextOp(int x, int y, String text, int options, int left,
			int top, int right, int bottom, int level, int antialiasOff,
			int[] antialiasing) {
		super(x, y, text, options, left, top, right, bottom);
		this.antialiasing = antialiasing;
		textAntialias = level;
		this.antialiasOff = antialiasOff;
	}

	/**
	 * Draws a string on the g2d using antialiasing
	 */
	@Override
	public final void draw(Graphics2D g2d, GdiState gdiState) {
		// A null or empty array means the text is drawn without antialiasing.
		if (antialiasing == null || antialiasing.length == 0) {
			super.draw(g2d, gdiState);
		} else {
			// Saved so that the ETO_CLIPPED narrowing below does not outlive this record.
			Shape savedClip = g2d.getClip();

			if (options != 0) {
				Rectangle rect = BoundedShape.boundsOf(left, top, right,
						bottom, gdiState);
				if ((options & 2) != 0) { // ETO_OPAQUE
					g2d.setColor(gdiState.getBackgroundColor());
					g2d.fill(rect);
				}
				if ((options & 4) != 0) { // ETO_CLIPPED
					g2d.clip(rect);
				}
			}
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			drawAntialiased(g2d, gdiState);

			// Both hints are set to off afterwards, whatever they were before this call.
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);

			g2d.setClip(savedClip);
		}
	}

	/**
	 * Draw a string using antialiasing.
	 * 
	 * @param g2d
	 * @param gdiState
	 */
	public final void drawAntialiased(Graphics2D g2d, GdiState gdiState) {
		int posx = 0;
		int posy = 0;
		TextFont font = gdiState.getFont();
		font.apply(g2d, gdiState);
		FontMetrics metrics = g2d.getFontMetrics();
		int width = metrics.stringWidth(text);
		int height = metrics.getHeight();
		int descent = metrics.getDescent();
		int ascent = metrics.getAscent();
		// The low three bits hold the horizontal alignment plus the update flag; the remaining
		// bits hold the vertical alignment.
		int h = gdiState.getTextAlign() & 7;
		int v = gdiState.getTextAlign() & 0xF8;
		// The lowest bit asks for the current position to be updated.
		if ((h & 1) != 0) {
			gdiState.moveTo(x, y);
			// Removing the flag bit leaves 0, 2 or 6 for the switch; for example, 7 becomes 6.
			h -= 1;
		}
		// With width 80, case 2 gives posx -80, so the text ends at x, and case 6 gives posx -40,
		// so it is centred; any other value keeps the left edge at x.
		switch (h) {
		case 0:
			break;
		case 2:
			posx -= width;
			break;
		case 6:
			posx -= width / 2;
			break;
		}
		// Case 0 shifts the text down by its ascent so that its top sits at y, case 0x08 lifts it
		// by its descent so that its bottom sits at y, and other values keep the baseline at y.
		switch (v) {
		case 0:
			posy = ascent;
			break;
		case 0x08:
			posy = -descent;
			break;
		}

		if (font.getAngle() == 0) {
			/*
			 * Draw the background.
			 */
			if (gdiState.getBkMode() == 2) { // OPAQUE
				g2d.setColor(gdiState.getBackgroundColor());
				// The box starts ascent above the baseline and is one line height tall, so it
				// covers the ascent and the descent.
				g2d.fillRect(gdiState.toDeviceX(x) + posx, gdiState.toDeviceY(y)
						+ posy - ascent, width, height);
			}

			// A translucent fill (alpha 150) of the background colour goes behind the text only in
			// OPAQUE background mode.
			Color background = gdiState.getBackgroundColor();
			background = new Color(background.getRed(), background.getGreen(),
					background.getBlue(), 150);
			g2d.setColor(background);
			if (gdiState.getBkMode() == 2) {
				g2d.fillRect(gdiState.toDeviceX(x) + posx, gdiState.toDeviceY(y)
						+ posy - ascent, width, height);
			}

			Color textColor = gdiState.getTextColor();
			// Alpha is forced to 255, so the text is drawn fully opaque whatever the state's
			// colour carries.
			g2d.setColor(new Color(textColor.getRed(), textColor.getGreen(),
					textColor.getBlue(), 255));

			/*
			 * Draw string.
			 */
			g2d.drawString(text, gdiState.toDeviceX(x) + posx, gdiState.toDeviceY(y)
					+ posy);

			/*
			 * Draw underline and strike-out lines.
			 */
			if (font.isUnderline() || font.isStrikeOut()) {
				g2d.setStroke(new BasicStroke(gdiState.toLength(font
						.getLineWidth())));

				if (font.isUnderline()) {
					// The underline runs half a descent below the baseline, over the measured
					// width.
					g2d.drawLine(gdiState.toDeviceX(x) + posx, gdiState.toDeviceY(y)
							+ posy + descent / 2, gdiState.toDeviceX(x)
							+ posx + width, gdiState.toDeviceY(y) + posy
							+ descent / 2);
				}
				if (font.isStrikeOut()) {
					// The strike-out runs a third of the ascent above the baseline.
					g2d.drawLine(gdiState.toDeviceX(x) + posx, gdiState.toDeviceY(y)
							+ posy - ascent / 3, gdiState.toDeviceX(x)
							+ posx + width, gdiState.toDeviceY(y) + posy
							- ascent / 3);
				}
			}

		} else {
			AffineTransform saveTransform = g2d.getTransform();
			AffineTransform transform = new AffineTransform();
			transform.translate(gdiState.toDeviceX(x), gdiState.toDeviceY(y));
			transform.rotate(font.getAngle());
			transform.translate(posx, posy);
			// Pre-concatenating keeps the existing transform outermost, so the new transform
			// translates to the device point, rotates, then offsets by the alignment.
			transform.preConcatenate(saveTransform);

			g2d.setTransform(transform);

			/*
			 * Draw the background.
			 */
			if (gdiState.getBkMode() == 2) { // OPAQUE
				g2d.setColor(gdiState.getBackgroundColor());
				// Coordinates here are relative to the rotated, aligned origin, so the box starts
				// at 0 and reaches ascent above the baseline.
				g2d.fillRect(0, -ascent, width, height);
			}

			g2d.setColor(gdiState.getTextColor());

			Color background = gdiState.getBackgroundColor();
			background = new Color(background.getRed(), background.getGreen(),
					background.getBlue(), 150);
			g2d.setColor(background);
			if (gdiState.getBkMode() == 2) {
				g2d.fillRect(0, -ascent, width, height);
			}

			Color textColor = gdiState.getTextColor();
			g2d.setColor(new Color(textColor.getRed(), textColor.getGreen(),
					textColor.getBlue(), 255));
			/*
			 * Draw string.
			 */
			g2d.drawString(text, 0, 0);

			/*
			 * Draw underline and strike-out lines.
			 */
			if (font.isUnderline() || font.isStrikeOut()) {
				g2d.setStroke(new BasicStroke(gdiState.toLength(font
						.getLineWidth())));

				if (font.isUnderline()) {
					g2d.drawLine(0, descent / 2, width, descent / 2);
				}
				if (font.isStrikeOut()) {
					g2d.drawLine(0, -ascent / 3, width, -ascent / 3);
				}
			}
			// Restoring the saved transform keeps the rotation from affecting later records.
			g2d.setTransform(saveTransform);
		}
	}

}
