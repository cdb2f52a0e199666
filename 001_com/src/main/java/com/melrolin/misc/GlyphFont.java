/*
 * Holds a bitmap font as one horizontal strip of colored glyph images with per-character x
 * offsets, and keeps every loaded font in a static linked list used as a cache. loadFont returns a
 * cached entry on an exact family, style, size and color match, recolors a cached entry that
 * differs only in color, or else reads the strip from the writer's stored entries or renders it
 * with AWT. drawString then blits each character by clipping to its slot in the strip.
 */
package com.melrolin.misc;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

class GlyphFont {
	String family;
	int style, size, rgb;
	AlphaCanvas glyphs;
	int ascent;
	char firstChar, lastChar;
	short[] offsets;
	
	static GlyphFont cache;
	GlyphFont next;
	
    final int getAscent () {
      return ascent;
    }

    /**
     * Each slot is 4 pixels wider than the glyph's advance, so with offsets 0, 12, 25 starting at
     * 'A', charWidth('A') is 12 - 0 - 4 = 8. Characters outside the range get 0 and are skipped
     * when drawing.
     */
    final int charWidth (char c) {
    	if (c < firstChar || c > lastChar)  return 0;
		return offsets[c + 1 - firstChar] - offsets[c - firstChar] - 4;
	}

    final int getDescent () {
      return glyphs.height - ascent;
    }

	final void drawString (AlphaCanvas g, String cs, int x, int y) {
		int y0 = y - ascent,
			y1 = y0 + glyphs.height;

		int clipx0 = g.clipX0;
		int cliplim = g.clipX1, clipy0 = g.clipY0, clipy1 = g.clipY1;
		if (y0 < clipy0)  y0 = clipy0;
		if (y1 > clipy1)  y1 = clipy1;

		if (y0 >= y1)  return;  //never visible

		int slen = cs.length();
		for (int i = 0 ; i < slen  &&  x < cliplim ; ++i) {
			char c = cs.charAt(i);

			int w = charWidth(c);
			if (w <= 0)  continue;
			// The clip window spans the whole padded slot, but x advances only by w, so the
			// padding overlaps the next glyph's position.
			int xlim = x + w + 4;

			int x0 = x;
			if (x0 < clipx0)  x0 = clipx0;
			int x1 = xlim;
			if (x1 > cliplim)  x1 = cliplim;
			if (x1 > x0) {
				g.setClip(x0, y0, x1, y1);
				// The whole strip is drawn shifted so this character's slot lands at x, and the
				// clip set just before hides every other glyph.
				g.drawBuffer(glyphs, x - offsets[c - firstChar], y - ascent);
			}
			x += w;
		}

		g.setClip(clipx0, clipy0, cliplim, clipy1);
	}

	static final GlyphFont loadFont (FilmWriterBase out, String family, int style, int size, int rgb, boolean antialias, byte[] charlist) {
		rgb &= 0xFFFFFF;
		GlyphFont close = null;
		for (GlyphFont cached = cache ; cached != null ; cached = cached.next) {
			if (cached.family.equals(family)  &&  cached.style == style  &&  cached.size == size) {
				if (cached.rgb == rgb)  return cached;  //the exact same font!
				// Remembers a same-font entry in another color so its strip can be recolored
				// instead of rebuilt.
				close = cached;
			}
		}

		AlphaCanvas glyphs;
		int ascent = 0, height;
		char firstChar = 0, lastChar = 0;
		short[] offsets;
		int nchars = 0;

		if (close != null) {  //remap existing colors
			ascent = close.ascent;
			firstChar = close.firstChar;
			lastChar = close.lastChar;

			AlphaCanvas glyphs0 = close.glyphs;
			int width = glyphs0.width;
			height = glyphs0.height;

			int[] src0 = glyphs0.pixels;
			glyphs = new AlphaCanvas(out, width, height);
			glyphs.hasTransparency = glyphs0.hasTransparency;

			offsets = close.offsets;

			// Keeps each pixel's alpha bits and replaces the color with rgb, while pixels with
			// zero alpha are copied as they are. The offsets array is shared with the cached
			// entry.
			for (int p = width * height, src[] = src0, dst[] = glyphs.pixels ; p-- > 0 ;) {
				int argb = src[p];
				int a = argb &~ 0xFFFFFF;
				if (a == 0)  dst[p] = argb;
				else  dst[p] = a | rgb;
			}
		}

		else {
			int width;

			if ((nchars = out.findEntry(4, family + '-' + (
						 (style == Font.BOLD) ? "BOLD" :
						 (style == (Font.BOLD|Font.ITALIC)) ? "BOLDITALIC" :
						 (style == Font.ITALIC) ? "ITALIC" : "PLAIN") + '-' + size)) != -1) {
				// The found index plus 7 names the image entry whose size sets the strip, and the
				// index after it is the stream holding firstChar, lastChar, ascent and then the
				// offsets as shorts.
				nchars += 7;
				width = out.getEntryWidth(nchars);
				height = out.getEntryHeight(nchars);
				glyphs = new AlphaCanvas(out, nchars, width, height);
				out.selectStream(nchars+1);
				firstChar = (char) out.readShort();
				lastChar = (char) out.readShort();
				ascent = out.readShort();
				offsets = new short [2 + lastChar - firstChar];
				for (int i = 0 ; i < offsets.length ; ++i)  offsets[i] = (short) out.readShort();
				out.closeStream();
			}

			else {
				Font f = new Font(family, style, size);

	            Toolkit toolkit = Toolkit.getDefaultToolkit();
				FontMetrics fm = toolkit.getFontMetrics(f);
				ascent = fm.getAscent();
				height = ascent + fm.getDescent();

				int[] ww = fm.getWidths();
				int[] widths = new int [ww.length];
				System.arraycopy(ww, 0, widths, 0, widths.length);

				// Zero entries in charlist drop those characters, so a non-null charlist needs at
				// least 256 entries.
				if (charlist != null)
					for (int i = 256 ; i-- > 0 ;)
						if (charlist[i] == 0)  widths[i] = 0;

				width = 0;

				// Trace: if only 'A' (8) and 'B' (9) remain, the padded slots are 12 and 13, width
				// is 25, firstChar is 'A' and lastChar is 'B'.
				for (int i = 0 ; i < 256 ; ++i)
					if (widths[i] != 0) {
						widths[i] += 4;
						if (firstChar == 0)  firstChar = (char) i;
						lastChar = (char) i;
						width += widths[i];
					}

				offsets = new short [2 + lastChar - firstChar];
	            Image image = out.createImage(width, height);

	            if (image == null) {
	                glyphs = new AlphaCanvas(out, width, height);
	            } else {
	                Graphics g = out.createImageGraphics(image, antialias);
	                g.setFont(f);
	                g.setColor(Color.black);
	                g.fillRect(0, 0, width, height);
	                g.setColor(Color.white);

	                int x = 0;
	                char[] cc = new char [1];
	                for (int ie = lastChar+1, i = firstChar ; i < ie ; ++i) {
	                    int w = widths[i];
	                    offsets[i - firstChar] = (short) x;
	                    if (w == 0)  continue;
	                    cc[0] = (char) i;
	                    g.drawChars(cc, 0, 1, x + 1, ascent);
	                    x += w;
	                }
	                offsets[lastChar+1 - firstChar] = (short) x;

	                glyphs = new AlphaCanvas(out, width, height, AlphaCanvas.grabImagePixels(image, 0, 0, width, height));
	                image.flush();
	            }
			}

			//use the glyph intensity as alpha
			for (int p = width * height, pp[] = glyphs.pixels ; p-- > 0 ;)
				if (pp[p] == 0)  ;  // no change to transparent pixels
				else  pp[p] = (pp[p] << 24) | rgb;

			glyphs.convertAlpha();
		}

        GlyphFont entry = new GlyphFont();
        entry.family = family; entry.style = style; entry.size = size; entry.rgb = rgb;
        entry.glyphs = glyphs;
        entry.ascent = ascent;
        entry.firstChar = firstChar; entry.lastChar = lastChar;
        entry.offsets = offsets;

        // The new entry goes on the front of the shared cache list, so later lookups reach it
        // first.
        entry.next = cache;  cache = entry;
		return entry;
    }

	public final String toString () {
		return family + ':' + size + ':' + style;
	}
}
