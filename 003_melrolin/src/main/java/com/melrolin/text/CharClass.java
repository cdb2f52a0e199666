package com.melrolin.text;

/**
 * Character classes the text layout needs: breaks, spaces, and how a character stands in
 * vertical (East Asian) text.
 */
public final class CharClass {
	private CharClass() {
	}

	/** Paragraph and line breaks, including the vertical tab that slide text uses for a soft break. */
	public static boolean isLineBreak(char c) {
		return c == '\n' || c == '\r' || c == '\u000b' || c == '\u2028' || c == '\u2029';
	}

	/** White space, including the no-break and the ideographic space. */
	public static boolean isWhitespace(char c) {
		return Character.isWhitespace(c) || c == '\u00a0' || c == '\u3000';
	}

	/**
	 * Characters that do not make a word: spaces, tabs and breaks, and the tab that the slide text
	 * sets after a bullet ('\uE009', StyledTextLayout.isSoftBreak).
	 */
	public static boolean isSpaceChar(char c) {
		return Character.isSpaceChar(c) || Character.isWhitespace(c) || c == '\uE009';
	}

	/**
	 * Whether the character lies on its side in vertical text, as Latin letters, digits and
	 * half-width forms do; ideographs, kana and full-width forms stand upright.
	 */
	public static boolean isSideways(char c) {
		if (c < 0x2e80) {
			return true;
		}
		return c >= 0xff61 && c <= 0xffdc;
	}

	/** Small kana, which sit in the upper right of their cell in vertical text. */
	public static boolean isSmallKana(char c) {
		switch (c) {
		case '\u3041': case '\u3043': case '\u3045': case '\u3047': case '\u3049':
		case '\u3063': case '\u3083': case '\u3085': case '\u3087': case '\u308e':
		case '\u3095': case '\u3096':
		case '\u30a1': case '\u30a3': case '\u30a5': case '\u30a7': case '\u30a9':
		case '\u30c3': case '\u30e3': case '\u30e5': case '\u30e7': case '\u30ee':
		case '\u30f5': case '\u30f6':
			return true;
		default:
			return c >= '\u31f0' && c <= '\u31ff';
		}
	}

	/**
	 * Marks that run along the line and so take their drawn length in vertical text: the long
	 * vowel mark, wave dashes, dashes and ellipses.
	 */
	public static boolean isTallGlyph(char c) {
		switch (c) {
		case '\u30fc': case '\u301c': case '\uff5e': case '\u2014': case '\u2015':
		case '\u2025': case '\u2026': case '\uff0d':
			return true;
		default:
			return false;
		}
	}
}
