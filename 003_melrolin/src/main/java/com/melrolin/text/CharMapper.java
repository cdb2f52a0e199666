package com.melrolin.text;

import java.awt.Font;
import java.awt.font.FontRenderContext;

/**
 * Character handling by font: the symbol fonts whose characters PowerPoint keeps in the private
 * use area (U+F020..U+F0FF for code 0x20..0xFF), fonts shipped with the program (none are), the
 * render context text is measured and drawn with, and escaping text for the notes pages.
 */
public final class CharMapper {

	/**
	 * Names are matched after trimming and lower-casing, so entries here must be lower case.
	 */
	private static final String[] SYMBOL_FONTS = { "symbol", "wingdings", "wingdings 2", "wingdings 3",
			"webdings", "marlett", "mt extra", "monotype sorts", "zapf dingbats" };

	/**
	 * One shared context with no transform, antialiasing and fractional metrics; the font and text
	 * passed to contextFor do not change it.
	 */
	private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

	private CharMapper() {
	}

	/** Whether the font keeps its characters in the private use area. */
	public static boolean isMappedFont(String family) {
		if (family == null)
			return false;
		String f = family.trim().toLowerCase();
		for (int i = 0; i < SYMBOL_FONTS.length; i++)
			if (f.equals(SYMBOL_FONTS[i]))
				return true;
		return false;
	}

	public static boolean needsMapping(String family) {
		return isMappedFont(family);
	}

	/** Private use characters of a symbol font back to the font's own codes. */
	public static String mapChars(String s, String family) {
		if (s == null || !isMappedFont(family))
			return s;
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++)
			if (c[i] >= 0xF020 && c[i] <= 0xF0FF)
				c[i] = (char) (c[i] - 0xF000);
		return new String(c);
	}

	/** Fonts that come with the program instead of the system: none here. */
	public static boolean isLocalFont(String family) {
		return false;
	}

	public static Font getLocalFont(String family) {
		// Size 1, so the result needs deriveFont for any real point size.
		return new Font(family, Font.PLAIN, 1);
	}

	/** The context text of this font is measured and drawn with: antialiased, fractional metrics. */
	public static FontRenderContext contextFor(Font font, String text) {
		return CONTEXT;
	}

	/** Text for an HTML page: &amp;, &lt;, &gt; and &quot; as entities. */
	public static String escape(String s) {
		// Null gives null rather than an empty string.
		if (s == null)
			return null;
		// Each character is looked at once, so the entities written are not escaped again.
		StringBuffer b = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}
}
