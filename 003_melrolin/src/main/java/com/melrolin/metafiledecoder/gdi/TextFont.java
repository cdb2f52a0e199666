package com.melrolin.metafiledecoder.gdi;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

/**
 * A logical font that sets up the Java font and text attributes used to draw
 * text.
 */
public class TextFont extends DrawStyle {

	private Font font;

	private int height;

	int unused = 0;

	private double angle;

	private boolean underline;

	private boolean strikeOut;

	private int lastBkMode = 1; // TRANSPARENT

	private Color lastBackground = null;

	private Color lastForeground = null;

	/**
	 * The constructor for TextFont.
	 * 
	 * @param height
	 *            the font height
	 * @param escapement
	 *            the escapement of the baseline with respect the x-axis
	 *            expressed in 10ths of a degree (counterclockwise).
	 * @param weight
	 *            a weight scale ranging from 100 .. 900 whith normal=400
	 * @param italics
	 * @param underline
	 * @param strikeout
	 * @param pitchAndFamily
	 *            a combination of pitch and family information
	 * @param typeFace
	 *            the requested typeface (Courier, Arial, Times Roman)
	 */

	public TextFont(int height, int escapement, int weight, boolean italics,
			boolean underline, boolean strikeout, byte pitchAndFamily,
			String typeFace) 
	{
		this.height = height;
		// Padding around the face name is trimmed so it can match installed font names.
		typeFace = typeFace.trim();
		
		Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getAllFonts();
		boolean foundIt = false;
		int i = 0;
		
		// The requested name is used as a fallback font in case neither search below finds a
		// match.
		font = new Font(typeFace, Font.PLAIN, height);
		while ((!foundIt) && i < fonts.length && fonts.length>0 ) {
			if (typeFace.equalsIgnoreCase(fonts[i].getName())) {
				font = fonts[i].deriveFont(Font.PLAIN, (float) height);
				foundIt = true;
			}
			i++;
		}
		if (!foundIt) {
			String fallbackFace = "Arial Unicode MS";
			i = 0;
			
			/*
			 * Fall back to Arial Unicode MS when the requested face is not
			 * installed.
			 */
			while ((!foundIt) && i < fonts.length) {
				if (fallbackFace.equalsIgnoreCase(fonts[i].getName())) {
					font = fonts[i].deriveFont(Font.PLAIN, (float) height);
					foundIt = true;
				}
				i++;
			}
		}

		HashMap map = new HashMap();
		// Maps weights 100 to 900 onto TextAttribute weight factors; 400 becomes index 3, i.e.
		// 1.0, regular.
		float[] sc = { 1 / 4f, 1 / 2f, 3 / 4f, 1f, 3 / 2f, 7 / 4f, 2f, 9 / 4f,
				11 / 4f };
		// A weight of 0 means the default and is taken as 400.
		if (weight == 0)
			weight = 400;

		// Rounding gives 1 to 9 for weights 100 to 900; results outside that range are clamped
		// to the ends of sc.
		int friendlyWeight = Math.max(1, Math.min(9, (int) Math.round((weight / 100.0))));
		map.put(TextAttribute.WEIGHT, new Float(sc[friendlyWeight - 1]));

		if (italics) {
			map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		}
		this.underline = underline;
		if (underline) {
			map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		}
		this.strikeOut = strikeout;
		if (strikeout) {
			map.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		}

		// Family hints are used only when neither the requested face nor the fallback is
		// installed; typeFace still holds the requested name.
		if (!foundIt) {
			int pitch = pitchAndFamily & 0xf;
			int family = pitchAndFamily & 0xf0;

			if (typeFace.toLowerCase().indexOf("courier") != -1) {
				family = 0x30; // FF_MODERN
			}
			if (typeFace.toLowerCase().indexOf("arial") != -1) {
				family = 0x20; // FF_SWISS
			}
			if (typeFace.toLowerCase().indexOf("times") != -1
					|| typeFace.toLowerCase().indexOf("roman") != -1) {
				family = 0x10; // FF_ROMAN
			}
			if (typeFace.toLowerCase().indexOf("symbol") != -1) {
				family = 0x50; // FF_DECORATIVE
			}

			// Fixed pitch or FF_MODERN fonts are mapped to a monospaced font.
			if (pitch != 1 && family != 0x30) {
				switch (family) {
				case 0x10: // FF_ROMAN
					map.put(TextAttribute.FAMILY, "Serif");
					break;
				case 0x20: // FF_SWISS
					map.put(TextAttribute.FAMILY, "SansSerif");
					break;
				case 0x50: // FF_DECORATIVE
					map.put(TextAttribute.FAMILY, "Symbol");
					break;
				}
			} else {
				map.put(TextAttribute.FAMILY, "MonoSpaced");
			}
		}
		font = font.deriveFont(map);
		// Escapement in tenths of a degree, converted to radians and negated
		// for the Java2D rotation direction.
		angle = -(escapement / 1800.0 * Math.PI);
	}

	@Override
	public final void apply(Graphics2D g2d, GdiState gdiState) {
		updateFont(gdiState);
		g2d.setFont(font);
		gdiState.setFont(this);
	}

	/**
	 * Update the font attributes for the current background mode, colors and
	 * size. The colors are only reset when they changed since the last call.
	 * 
	 * @param gdiState
	 *            GdiState to be used
	 */
	public final void updateFont(GdiState gdiState) {
		// The attribute map returned here is filled in and then used to derive a new font.
		Map map = font.getAttributes();
		// Colours are reset only when the background mode or either colour changed since the
		// previous call.
		if (gdiState.getBkMode() != lastBkMode
				|| !gdiState.getBackgroundColor().equals(lastBackground)
				|| !gdiState.getTextColor().equals(lastForeground)) {
			lastBkMode = gdiState.getBkMode();
			lastBackground = gdiState.getBackgroundColor();
			lastForeground = gdiState.getTextColor();
			if (lastBkMode == 2) { // OPAQUE
				map.put(TextAttribute.BACKGROUND, lastBackground);
			} else {
				map.put(TextAttribute.BACKGROUND, new Color(0, true));
			}
			map.put(TextAttribute.FOREGROUND, lastForeground);
		}
		// The size is always recomputed because the logical-to-device scale can change between
		// calls; abs lets a negative height still give a positive size.
		map.put(TextAttribute.SIZE, new Float(Math.abs(gdiState
				.toLength(height))));
		font = font.deriveFont(map);
	}

	/**
	 * Get the text angle in radians.
	 * 
	 * @return angle
	 */
	public final double getAngle() {
		return angle;
	}

	/**
	 * isUnderline returns true if the font is underlined.
	 * 
	 * @return true if underlined
	 */
	public final boolean isUnderline() {
		return underline;
	}

	/**
	 * isStrikeOut returns true if the font is struck out.
	 * 
	 * @return true if struck out
	 */
	public final boolean isStrikeOut() {
		return strikeOut;
	}

	/**
	 * getLineWidth returns the width of underline or strike out line.
	 * 
	 * @return getLineWidth
	 */
	public final int getLineWidth() {
		// Example: a height of 28 gives 3; any height under 14 still gives 1.
		return height / 14 + 1;
	}

}
