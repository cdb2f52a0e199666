/*
 * Two static lookups that pick a font name: one by a numeric code, one by whether a fallback font
 * can display a character.
 */
package com.melrolin.poja;

import com.melrolin.text.FallbackFont;

/**
 * Picks font names for codes and characters.
 */
final class FontFallback
{
    /**
     * Each listed code maps to one of the escaped names below, and any other code keeps the
     * default.
     */
    static final String getFontNameForCharset(final int charSet)
    {
        String fontName = "Arial";
        switch (charSet)
        {
            case 4:
            case 2052:
            case 4100:
                fontName = "\u5B8B\u4F53";
                break;

            case 1028:
                fontName = "\u65B0\u7D30\u660E\u9AD4";
                break;

            case 1041:
                fontName = "\uFF2D\uFF33 \uFF30\u30B4\u30B7\u30C3\u30AF";
                break;

            case 1042:
            case 2066:
                fontName = "\uAD74\uB9BC";
                break;

            case 3076:
            case 5124:
                fontName = "\u7D30\u660E\u9AD4";
                break;
        }

        return fontName;
    }

    /**
     * Returns the first fallback font that can display the character, or null if none can.
     */
    public static final String findFontForChar(char ch)
    {
        // The candidates are tried in array order, so the first font that can display the
        // character wins.
        String fonts[] = new String[] { "\uFF2D\uFF33 \uFF30\u30B4\u30B7\u30C3\u30AF", "\u5B8B\u4F53",
            "\u65B0\u7D30\u660E\u9AD4", "\uAD74\uB9BC" };

        int i;
        for (i = 0; i < fonts.length; ++i)
        {
            // Each name is resolved through FallbackFont, and the loop stops at the first one
            // whose font reports it can display ch.
            if (FallbackFont.resolve(fonts[i], 0, 10).canDisplay(ch))
            {
                break;
            }
        }

        // When the loop runs to the end, i equals fonts.length, so null means no candidate
        // matched.
        return i >= fonts.length ? null : fonts[i];
    }
}
