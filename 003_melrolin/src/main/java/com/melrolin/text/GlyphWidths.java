package com.melrolin.text;

import java.awt.Font;

/** Advance widths of text in a font, measured with the context CharMapper gives. */
final class GlyphWidths {
	private GlyphWidths() {
	}

	static double charWidth(Font font, String s) {
		// Logical bounds width, which is the advance of the whole string in the shared context.
		return font.getStringBounds(s, CharMapper.contextFor(font, s)).getWidth();
	}
}
