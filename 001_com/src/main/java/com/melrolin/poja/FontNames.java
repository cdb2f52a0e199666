package com.melrolin.poja;

import java.awt.Font;

import com.melrolin.text.FallbackFont;

final class FontNames
{
    /**
     * Falls back to "Arial" for any charset that is not listed. The first three cases fall through
     * to the same font.
     */
    static final String getFontNameForCharset(int charset)
{
  String fontName = "Arial";
  switch (charset)
  {
    case 2052:
      // Simplified Chinese.  We use the Simsun true type font.

    case 4100:
      // Simplified Chinese (Singapore).   We use the true type Simsun font.

    case 4:
      // Simplified Chinese.  We use the true type Simsun font.
    	fontName = "\u5b8b\u4f53";
      break;

    case 1028:
      // Traditional Chinese.  We use the PMingLiU font.
    	fontName = "\u65b0\u7d30\u660e\u9ad4";
      break;

    case 3076:
    case 5124:
      // Traditional Chinese (Hong Kong, Macau).  We use the mingliu font.
    	fontName = "\u7d30\u660e\u9ad4";
      break;

    case 1041:
      // Japanese.    We use the MS PGothic font.
    	fontName = "\uff2d\uff33 \uff30\u30b4\u30b7\u30c3\u30af";
      break;

    case 1042:
    case 2066:
      // Korean.  We use the gulim font.
    	fontName = "\uad74\ub9bc";
      break;
  }

  return fontName;
}

/**
 * Tries the East Asian fonts in a fixed order and returns the first one that can display the
 * character, or null if none can. Font lookups are cached, so repeated calls are cheap.
 */
public static final String findFontForChar(char con)
{
    String fontName = null;

    String[] 		fonts    = { "\uff2d\uff33 \uff30\u30b4\u30b7\u30c3\u30af", 
    							 "\u5b8b\u4f53",
    							 "\u65b0\u7d30\u660e\u9ad4", 
    							 "\uad74\ub9bc"};
    
    Font          currentFont;

    int           i          = 0;


    for (; i < fonts.length; i++)
    {
        currentFont = FallbackFont.resolve(fonts[i],0,10);

        if (currentFont.canDisplay(con))
        {
            break;
        }
    }

    if (i >= fonts.length)
    {
        fontName = null;
    }
    else
    {
        fontName = fonts[i];
    }

    return fontName;
}

}
