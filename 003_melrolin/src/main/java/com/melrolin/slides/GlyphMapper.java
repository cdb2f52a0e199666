package com.melrolin.slides;

/**
 * Glyph codes of the symbol fonts. The fonts here hold a symbol font's characters at the codes
 * the presentation gives them (0x20..0xFF), so a code maps to itself.
 */
public final class GlyphMapper {
	private GlyphMapper() {
	}

	/** The glyph code of character code in the font family. */
	public static int mapGlyph(String family, int code) {
		// Identity mapping: a symbol's code at 0x20..0xFF is its glyph code, so 0x41 stays 0x41.
		return code;
	}

	/** The code a bullet character comes out as in the font; equal to code for an exact glyph. */
	public static int getMaxValue(String fontName, int code) {
		// Same as mapGlyph, so the result always equals code.
		return mapGlyph(fontName, code);
	}
}
