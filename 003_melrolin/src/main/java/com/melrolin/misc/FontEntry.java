/*
 * Builds and caches bitmap fonts, each stored as one horizontal strip of glyphs in an AlphaCanvas,
 * with glyphOffsets giving each character's x start in the strip. create searches the static
 * linked-list cache by name, style and size. An entry with the same color is reused, one with
 * another color is recolored into a new strip, and otherwise the strip is read from a film entry
 * or drawn with AWT. drawString clips the target to one glyph cell at a time and draws the whole
 * strip shifted so that glyph lands at the pen position.
 */
package com.melrolin.misc;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

class FontEntry
{
    String name;
    int size;
    int style;
    int color;
    AlphaCanvas canvas;
    int ascent;
    char firstChar, lastChar;
    short[] glyphOffsets;
    FontEntry next;
    static FontEntry cache;

    final int getAscent()
    {
	return ascent;
    }

    final int getDescent()
    {
	return canvas.height - ascent;
    }

    final int charWidth(char ch)
    {
	if (ch < firstChar || ch > lastChar)
	    return 0;
	else
	    return (glyphOffsets[ch + 1 - firstChar] -
		    glyphOffsets[ch - firstChar] - 4);
    }

    final void drawString(AlphaCanvas canvas, String str,
			  int x, int y)
    {
	// Despite its name, left is the top row of the text band and top2 its bottom row; both are
	// clamped to the target clip below.
	int left = y - ascent;
	int top2 = left + this.canvas.height;
	int clipX0, clipY0, clipX1, clipY1;
	int i, w, x2;
	int length;
	char ch;

	clipX0 = canvas.clipX0;
	clipY0 = canvas.clipY0;
	clipX1 = canvas.clipX1;
	clipY1 = canvas.clipY1;

	// Skip drawing if there is no visible region.
	if ((left = (left < clipY0)? clipY0 : left) >=
	    (top2 = (top2 > clipY1)? clipY1 : top2))
	    return;

	length = str.length();
	for (i = 0; i < length; ++i) {
	    if (x >= clipX1)
		break;
	    ch = str.charAt(i);
	    if ((w = charWidth(ch)) > 0) {
		int x2left, x2right;
		// x2 is the right edge of the whole cell, including its 4 spacing pixels, while the pen
		// only advances by w.
		x2 = x + w + 4;
		// Draw any pixel partially into the clip rectangle.
		x2left = (x < clipX0)? clipX0 : x;
		x2right = (x2 > clipX1)? clipX1 : x2;
		if (x2right > x2left) {
		    canvas.setClip(x2left, left, x2right, top2);
		    // Drawing the strip shifted left by this glyph's offset puts the glyph at x; the
		    // temporary clip keeps its neighbours out.
		    canvas.drawBuffer(this.canvas,
				      x - glyphOffsets[ch - firstChar],
				      y - ascent);
		}
		x += w;
	    }
	}
	// Restores the caller's clip, which setClip replaced for each glyph.
	canvas.setClip(clipX0, clipY0, clipX1, clipY1);
    }

    static final FontEntry create(FilmBuffer filmPlayer,
				    String name, int style, int size,
				    int color, boolean antialias,
				    byte[] charIsUsed)
    {
	FontEntry partialMatch = null;
	// Drops the alpha byte so the cache comparison ignores it and the color can be ORed with
	// per-pixel alpha.
	color &= 0xFFFFFF;

	for (FontEntry e = cache; e != null; e = e.next) {
	    if (e.name.equals(name) &&
		e.style == style &&
		e.size == size) {

		if (e.color == color)
		    return e;
		else
		    partialMatch = e;
	    }
	}

	AlphaCanvas canvas;
	int[] pixels;
	int i = 0;
	int offset = -1;
	int ascent;
	char fc, lc;
	short[] glyphOffsets = null;

	if (partialMatch != null) {
	    int g;
	    int ppixels[];
	    AlphaCanvas source;

	    ascent = partialMatch.ascent;
	    fc = partialMatch.firstChar;
	    lc = partialMatch.lastChar;
	    source = partialMatch.canvas;
	    ppixels = source.pixels;
	    canvas = new AlphaCanvas(filmPlayer, source.width,
				     source.height);
	    canvas.hasTransparency = source.hasTransparency;

	    glyphOffsets = partialMatch.glyphOffsets;

	    // Recolor the glyphs, keeping their transparency.
	    for (i = source.width * source.height; i-- != 0; ) {
		// Fully transparent pixels are copied as they are; all others keep their alpha and take
		// the new RGB.
		g = ppixels[i] & 0xFF000000;
		if (g == 0)
		    canvas.pixels[i] = ppixels[i];
		else
		    canvas.pixels[i] = (color | g);
	    }
	} else {
	    /* Try to get a precompiled font stored under a name
	     * like "Arial-BOLDITALIC-18".
	     */

	    int w, h;
	    String suffix;
	    if (style == Font.BOLD)
		suffix = "BOLD";
	    else if (style == (Font.BOLD | Font.ITALIC))
		suffix = "BOLDITALIC";
	    else if (style == Font.ITALIC)
		suffix = "ITALIC";
	    else
		suffix = "PLAIN";
	    offset = filmPlayer.findEntry(4, name + "-" + suffix +
					"-" + size);
	    // The located entry gives the strip size; the next entry holds first char, last char,
	    // ascent and then lc - fc + 2 glyph offsets, all as shorts.
	    if (offset != -1) {
		// Once font is found, read in the metric data.
		offset += 4 + 3;
		w = filmPlayer.getEntryWidth(offset);
		h = filmPlayer.getEntryHeight(offset);
		canvas = new AlphaCanvas(filmPlayer, offset, w, h);
		filmPlayer.openEntry(offset + 1);
		fc = (char)filmPlayer.readShort();
		lc = (char)filmPlayer.readShort();
		ascent = filmPlayer.readShort();
		// Read in glyph offset array
		glyphOffsets = new short[lc - fc + 2];
		for (i = 0; i < glyphOffsets.length; ++i)
		    glyphOffsets[i] = (short)filmPlayer.readShort();
		filmPlayer.closeEntry();
	    } else {
		Font font = new Font(name, style, size);
		FontMetrics metrics = Toolkit.getDefaultToolkit().
		    getFontMetrics(font);

		ascent = metrics.getAscent();
		h = ascent + metrics.getDescent();
		int[] array = metrics.getWidths();

		// Copy the widths so they can be changed.
		int[] widths = new int[array.length];
		System.arraycopy(array, 0, widths, 0, array.length);

		// Zero-out all widths for characters that are not used.
		if (charIsUsed != null) {
		    // charIsUsed needs at least 256 entries; a zero byte gives that character no room in
		    // the strip.
		    for (i = 0; i < 256; ++i) {
			if (charIsUsed[i] == (byte)0)
			    widths[i] = 0;
		    }
		}

		// Add four extra pixels for letter spacing
		w = 0;
		fc = lc = (char)0;
		// fc and lc become the first and last characters with nonzero width, and w becomes the
		// strip width. For example, only 'A' at 7 and 'B' at 8 gives fc 'A', lc 'B' and w 23.
		for (i = 0; i < 256; ++i) {
		    int width = widths[i];
		    if (width != 0) {
			width += 4;
			widths[i] = width;
			if (fc == (char)0)
			    fc = (char)i;
			lc = (char)i;
			w += width;
		    }
		}

		// Allocate glyph offset array
		glyphOffsets = new short[lc - fc + 2];

		// We need a regular Image in order to get an off-screen
		// Graphics instance.
		Image img = filmPlayer.createImage(w, h);

		if (img == null) {
		    // Here the canvas stays blank at the right size and every glyph offset stays 0.
		    canvas = new AlphaCanvas(filmPlayer, w, h);
		} else {

		    Graphics g = filmPlayer.createImageGraphics(img, antialias);

		    g.setFont(font);

		    g.setColor(Color.black);
		    g.fillRect(0, 0, w, h);
		    g.setColor(Color.white);

		    char[] ch1 = new char[1];
		    int xstart = 0;
		    for (i = fc; i <= lc; ++i) {
			int width = widths[i];
			glyphOffsets[i - fc] = (short)xstart;
			if (width != 0) {
			    ch1[0] = (char)i;
			    // Each glyph is drawn white on black, one pixel into its cell, on the ascent
			    // baseline.
			    g.drawChars(ch1, 0, 1, xstart + 1, ascent);
			    xstart += width;
			}
		    }
		    // The closing offset is the full strip width.
		    glyphOffsets[lc + 1 - fc] = (short)xstart;

		    // Convert format of img to our own AlphaCanvas
		    canvas = new AlphaCanvas(filmPlayer, w, h,
					     AlphaCanvas.grabImagePixels(img, 0, 0, w, h));
		    img.flush();
		}
	    }

	    // Convert pixel transparencies into full pixels
	    pixels = canvas.pixels;
	    // Moves each nonzero pixel's low byte into the alpha byte and puts the font color in the
	    // RGB bits; zero pixels stay transparent.
	    for (i = w * h; i-- != 0; ) {
		if (pixels[i] != 0)
		    pixels[i] = (pixels[i] << 24) | color;
	    }
	    // Convert all the pixels to global alpha format.
	    canvas.convertAlpha();
	}

	FontEntry font = new FontEntry();
	font.name = name;
	font.style = style;
	font.size = size;
	font.color = color;
	font.canvas = canvas;
	font.ascent = ascent;
	font.firstChar = fc;
	font.lastChar = lc;
	font.glyphOffsets = glyphOffsets;
	// New entries go to the head of the list, so searches meet the newest entry first.
	font.next = cache;
	return cache = font;
    }

    public final String toString()
    {
	return name + ":" + size + ":" + style;
    }
}
