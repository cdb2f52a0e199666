package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.slides.BulletStyle;

import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

/**
 * The style runs of a text (record type 4001): paragraph runs (ParagraphRun) and character runs
 * (CharacterInfo) over the text read just before it. layout expands them, against the master
 * text style of the text type, into parallel per-paragraph and per-run arrays that the getters
 * return without copying. A paragraph break inside a paragraph run starts an entry of its own.
 */
public class StyleTextBlock extends ShapeLeaf
{
	private List paragraphRuns = new ArrayList();
	private List charRuns = new ArrayList();

	private String text;
	private int textLength = 0;
	private String idxKey = null;

	// per paragraph
	private int[] starts;
	private int[] levels;
	private int[] alignments;
	private float[] lineSpacings;
	private float[] spaceBefore;
	private float[] spaceAfter;
	private BulletStyle[] bullets;

	// per character run
	private int[] runStarts;
	private int[] runSizes;
	private int[] runFlags;
	private int[] runReds;
	private int[] runGreens;
	private int[] runBlues;
	private String[] runFonts;
	private String[] runSymbolFonts;
	private String[] runFallbacks;
	private String[] runSecondFallbacks;
	private int[] runSuperScripts;

	/** The index of the text in its list; bullet settings stored for the text use it. */
	public final void setStyleIndex(int index)
	{
		// Index -1 means no index: bullet settings are then looked up with the three-part key that
		// has no "idx" part.
		idxKey = index != -1 ? "idx" + index : null;
	}

	@Override
	public final int readBody(ChainedInputStream in)
	{
		// The start is kept so that, at the end, the stream is set exactly to the record end,
		// whatever the runs consumed.
		long start = DataReader.readLongValue(in);
		int length = getLength();
		paragraphRuns = new ArrayList();
		charRuns = new ArrayList();

		// the text read just before this atom owns these runs
		TextElement owner = null;
		ParentRecord parent = getParent();
		// The children are searched backwards from the last one; a TxTypeTag met before any
		// TextElement ends the search with no owner. Without a parent the loop does not run.
		for (int i = parent == null ? -1 : parent.getChildCount() - 1; i >= 0; i--)
		{
			Object before = parent.getChildAt(i);
			if (before instanceof TextElement)
			{
				owner = (TextElement) before;
				owner.setLengthHandler(this);
				break;
			}
			if (before instanceof TxTypeTag)
			{
				break;
			}
		}
		text = owner != null ? owner.getText() : null;
		textLength = text != null ? text.length() : 0;

		if (text != null)
		{
			// the runs cover the text plus one position for its end
			int off = 0;
			// The runs cover textLength + 1 positions, one more than the text: for "Hi" they must
			// cover 3. Reading also stops at the record length, so a short record does not read
			// past its end.
			while (off < textLength + 1 && getOffset() < length)
			{
				ParagraphRun run = new ParagraphRun(in, off, this);
				paragraphRuns.add(run);
				off += run.getCharCount();
			}
			off = 0;
			while (off < textLength + 1 && getOffset() < length)
			{
				CharacterInfo run = new CharacterInfo(in, off, this);
				charRuns.add(run);
				off += run.getSizeValue();
			}
		}
		// runs that overrun the record are dropped for one run over the whole text
		if (getOffset() > length || paragraphRuns.isEmpty() || charRuns.isEmpty())
		{
			paragraphRuns = new ArrayList();
			paragraphRuns.add(new ParagraphRun(0, textLength, 0));
			charRuns = new ArrayList();
			charRuns.add(new CharacterInfo(0, textLength));
		}
		// Seeking to start + length skips any unread bytes, and also steps back when the runs read
		// past the record.
		DataReader.seek(in, start + length);
		// The return adds the 8-byte record header to the body length.
		return length + 8;
	}

	/** Expands the runs for the text type txType of the slide. */
	public final void layout(int txType, Slide slide)
	{
		TextTypeRecord style = null;
		try
		{
			// The style is looked for first in the slide, then in its master, then through the
			// container's master-style lookup; an exception leaves it null, and the fixed defaults
			// below apply.
			style = slide.getTextStyle(txType);
			// an ordinary slide's styles stand under its master, as TextBox.textStyle finds them
			if (style == null && slide.getMasterSlide() != null)
			{
				style = slide.getMasterSlide().getTextStyle(txType);
			}
			if (style == null)
			{
				style = (TextTypeRecord) getContainer().lookup(new Object[] {Slide.TX_MASTER_STYLE_KEY, new Integer(txType)});
			}
		}
		catch (Exception e)
		{
			style = null;
		}
		int paraCount = paragraphRuns.size();
		int runCount = charRuns.size();
		starts = new int[paraCount];
		levels = new int[paraCount];
		alignments = new int[paraCount];
		lineSpacings = new float[paraCount];
		spaceBefore = new float[paraCount];
		spaceAfter = new float[paraCount];
		bullets = new BulletStyle[paraCount];

		runStarts = new int[runCount];
		runSizes = new int[runCount];
		runFlags = new int[runCount];
		runReds = new int[runCount];
		runGreens = new int[runCount];
		runBlues = new int[runCount];
		runFonts = new String[runCount];
		runSymbolFonts = new String[runCount];
		runFallbacks = new String[runCount];
		runSecondFallbacks = new String[runCount];
		runSuperScripts = new int[runCount];

		// paragraphs first: the runs read the level of the paragraph they fall in; bullets last,
		// they take the font, size and colour of their run
		for (int i = 0; i < paraCount; i++)
		{
			applyParagraph((ParagraphRun) paragraphRuns.get(i), i, style);
		}
		for (int i = 0; i < runCount; i++)
		{
			applyRun((CharacterInfo) charRuns.get(i), i, style, slide);
		}
		for (int i = 0; i < paraCount; i++)
		{
			applyBullet((ParagraphRun) paragraphRuns.get(i), i, style, slide);
		}
		splitParagraphs();
	}

	private void applyParagraph(ParagraphRun run, int off, TextTypeRecord style)
	{
		int level = run.getLevel();
		levels[off] = level;
		starts[off] = run.getIndex();
		// A negative run value means unset: the style's value for the level is used, or the fixed
		// default when there is no style.
		alignments[off] = run.getAlignment() >= 0 ? run.getAlignment() : (style != null ? style.getBulletType(level) : 0);
		lineSpacings[off] = run.getLineSpacing() >= 0 ? run.getLineSpacing() : (style != null ? (float) style.getLineSpacing(level) : 100f);
		spaceBefore[off] = run.getSpaceBefore() >= 0 ? run.getSpaceBefore() : (style != null ? (float) style.getBulletFontSize(level) : 0f);
		spaceAfter[off] = run.getSpaceAfter() >= 0 ? run.getSpaceAfter() : (style != null ? (float) style.getBulletColorAt(level) : 0f);
	}

	private void applyRun(CharacterInfo run, int off, TextTypeRecord style, Slide slide)
	{
		runStarts[off] = run.getOffset();
		int level = levelAt(runStarts[off]);
		DocumentContainer doc = getContext() instanceof DocumentContainer ? (DocumentContainer) getContext() : null;

		// A size of -1 is unset: it falls back to the style by level, or 18 without a style.
		runSizes[off] = run.getCharSize() != -1 ? run.getCharSize() : (style != null ? style.getIndent(level) : 18);

		// the style mask tells which style bits the run sets itself
		int masterStyle = style != null ? style.getBulletChar(level) : 0;
		if (masterStyle < 0)
		{
			masterStyle = 0;
		}
		int mask = run.getStyleMask();
		// Mask -1 takes the master bits whole. Otherwise the bits set in the mask come from the
		// run and the others from the master: master 011, mask 010, run 000 gives 001.
		runFlags[off] = mask == -1 ? masterStyle : (masterStyle & ~mask) | (run.getVshift() & mask);

		ColorAtom color = run.getColor();
		if (color == null && style != null)
		{
			color = style.getBulletColor(level);
		}
		Color c = null;
		if (color != null)
		{
			try
			{
				// A colour that fails to convert leaves the run black (0, 0, 0), as does a run
				// with no colour at all.
				c = color.toColorWithMaster(slide, slide.usesMasterScheme());
			}
			catch (Exception e)
			{
				c = null;
			}
		}
		runReds[off] = c != null ? c.getRed() : 0;
		runGreens[off] = c != null ? c.getGreen() : 0;
		runBlues[off] = c != null ? c.getBlue() : 0;

		String masterFont = style != null ? style.getBulletFont(level) : null;
		String masterFallback = style != null ? style.getFallbackFont(level) : null;
		runFonts[off] = fontName(doc, run.getFont(), masterFont);
		runSymbolFonts[off] = fontName(doc, run.getB4Value(), masterFont);
		runFallbacks[off] = fontName(doc, run.getB6Value(), masterFallback);
		runSecondFallbacks[off] = fontName(doc, run.b6Value, masterFallback);
		runSuperScripts[off] = run.hasVshiftFlag() ? run.getFallbackFont() : (style != null ? style.getTabStop(level) : 0);
	}

	private static String fontName(DocumentContainer doc, int index, String fallback)
	{
		// An index of -1, no document, or an index with no name all give the fallback name.
		if (index == -1 || doc == null)
		{
			return fallback;
		}
		String name = doc.getTextByIndex(index);
		return name != null ? name : fallback;
	}

	private void applyBullet(ParagraphRun run, int off, TextTypeRecord style, Slide slide)
	{
		int level = levels[off];
		// The bullet takes the font, size and colour of the run that covers the paragraph start,
		// so applyRun must have filled those arrays first.
		int idx = runAt(starts[off]);
		int bulletFlags = run.getBulletFlags();
		boolean ownBullet = true;
		// Unset (negative) bullet flags take the master's flags; a run that uses the master bullet
		// ORs in the master's bit 0.
		if (bulletFlags < 0 || run.usesMasterBullet())
		{
			ownBullet = bulletFlags >= 0;
			int master = style != null ? style.getFontStyle(level) : 0;
			bulletFlags = bulletFlags < 0 ? master : bulletFlags | (master & 1);
		}
		// Bit 0 clear means the paragraph has no bullet.
		if (!DataReader.testBit(bulletFlags, 0))
		{
			bullets[off] = null;
			return;
		}
		int size = 100;
		if (DataReader.testBit(bulletFlags, 3))
		{
			size = run.getBulletSize() >= 0 ? run.getBulletSize() : (style != null ? style.getLanguage(level) : 100);
		}
		// The bullet size is a percent of the run size. The product is divided as int before ceil,
		// so 80 percent of 24 gives 1920 / 100 = 19.
		int indent = (int) Math.ceil(size * runSizes[idx] / 100);
		DocumentContainer doc = getContext() instanceof DocumentContainer ? (DocumentContainer) getContext() : null;
		String fontName = runFonts[idx];
		// Bit 1 set means the bullet has its own font; an unset or unknown font keeps the run's
		// font.
		if (DataReader.testBit(bulletFlags, 1))
		{
			fontName = fontName(doc, run.getBulletFont() >= 0 ? run.getBulletFont() : (style != null ? style.getFontFace(level) : -1), fontName);
		}

		Integer slideId = new Integer(slide.getSlideRefId());
		Integer paraIndex = new Integer(off);
		Integer styleLevel = style != null ? new Integer(style.getInstance()) : null;
		// The bullet type comes first from the per-paragraph settings, then from the style by
		// level; fromStyle makes the picture reference come from the same place.
		Integer bulletType = (Integer) lookupBullet(ShapeContainer.BULLET_TYPE, slideId, paraIndex);
		boolean fromStyle = false;
		if (bulletType == null && style != null)
		{
			bulletType = (Integer) style.lookup(new Object[] {ShapeContainer.BULLET_TYPE, styleLevel, new Integer(level)});
			fromStyle = true;
		}

		// a picture bullet is used only when its picture was read
		if (bulletType != null && bulletType.intValue() == 2)
		{
			Integer pictureRef = fromStyle
					? (Integer) style.lookup(new Object[] {ShapeContainer.PICTURE_BULLET_REFERENCE, styleLevel, new Integer(level)})
					: (Integer) lookupBullet(ShapeContainer.PICTURE_BULLET_REFERENCE, slideId, paraIndex);
			if (pictureRef != null)
			{
				Object[] picture = (Object[]) lookup(new Object[] {DocumentContainer.pictureBulletKey, pictureRef});
				if (picture != null)
				{
					// The stored picture is an array of images, ints and an Integer count, in that
					// order, as the casts require.
					bullets[off] = new BulletStyle((Image[]) picture[0], (int[]) picture[1], ((Integer) picture[2]).intValue(), fontName, indent);
					return;
				}
			}
		}

		int red = runReds[idx];
		int green = runGreens[idx];
		int blue = runBlues[idx];
		boolean derived = true;
		// Bit 2 set means the bullet has its own colour; otherwise, or when conversion fails, it
		// keeps the run colour and stays marked as derived.
		if (DataReader.testBit(bulletFlags, 2))
		{
			ColorAtom color = run.getBulletColor() != null ? run.getBulletColor() : (style != null ? style.getShadowColor(level) : null);
			Color c = null;
			try
			{
				c = color != null ? color.toColor(slide) : null;
			}
			catch (Exception e)
			{
				c = null;
			}
			if (c != null)
			{
				red = c.getRed();
				green = c.getGreen();
				blue = c.getBlue();
				derived = false;
			}
		}

		// Type 1 is numbered: an empty scheme or a start of -1 is taken from the style, and a
		// missing start becomes 1.
		if (bulletType != null && bulletType.intValue() == 1)
		{
			String scheme = (String) lookupBullet(ShapeContainer.NUMBER_BULLET_STYLE, slideId, paraIndex);
			Integer start = (Integer) lookupBullet(ShapeContainer.NUMBER_BULLET_START, slideId, paraIndex);
			if ((scheme == null || scheme.length() == 0) && style != null)
			{
				scheme = (String) style.lookup(new Object[] {ShapeContainer.NUMBER_BULLET_STYLE, styleLevel, new Integer(level)});
			}
			if ((start == null || start.intValue() == -1) && style != null)
			{
				start = (Integer) style.lookup(new Object[] {ShapeContainer.NUMBER_BULLET_START, styleLevel, new Integer(level)});
			}
			bullets[off] = new BulletStyle(scheme, start != null ? start.intValue() : 1, runFonts[idx], indent, red, green, blue, derived);
		}
		else
		{
			// A negative bullet value means unset: the style supplies it by level, or 0x2022 is
			// used without a style.
			int bulletChar = run.getBulletValue() >= 0 ? run.getBulletValue() : (style != null ? style.getFontSize(level) : 0x2022);
			bullets[off] = new BulletStyle(bulletChar, fontName, indent, red, green, blue, derived);
		}
	}

	private Object lookupBullet(Object key, Integer slideId, Integer paraIndex)
	{
		// Keys have three parts without an index and four parts with it, matching how the settings
		// were stored.
		if (idxKey == null)
		{
			return lookup(new Object[] {key, slideId, paraIndex});
		}
		return lookup(new Object[] {key, slideId, idxKey, paraIndex});
	}

	/** The index of the run that covers the text position. */
	private int runAt(int pos)
	{
		int i = 0;
		// The scan assumes ascending starts; a position before the second start maps to run 0.
		while (i + 1 < runStarts.length && pos >= runStarts[i + 1])
		{
			i++;
		}
		return i;
	}

	/** The level of the paragraph run that covers the text position. */
	private int levelAt(int pos)
	{
		int i = 0;
		while (i + 1 < starts.length && pos >= starts[i + 1])
		{
			i++;
		}
		// With no paragraphs, the level is 0.
		return levels.length > 0 ? levels[i] : 0;
	}

	/** Gives each paragraph that starts inside a paragraph run an entry of its own. */
	private void splitParagraphs()
	{
		List breaks = new ArrayList();
		// A carriage return at i makes a break at i + 1, but not a last one: "ab\rcd\r" (length 6)
		// gives only the break 3.
		for (int i = 0; i < textLength; i++)
		{
			// a final carriage return starts no paragraph
			if (text.charAt(i) == '\r' && i + 1 < textLength)
			{
				breaks.add(new Integer(i + 1));
			}
		}
		List entries = new ArrayList();
		int b = 0;
		for (int i = 0; i < starts.length; i++)
		{
			entries.add(new Integer(i));
			int end = i + 1 < starts.length ? starts[i + 1] : Integer.MAX_VALUE;
			// Breaks up to the paragraph's own start are consumed but insert nothing; only breaks
			// strictly inside the run split it.
			while (b < breaks.size() && ((Integer) breaks.get(b)).intValue() < end)
			{
				int pos = ((Integer) breaks.get(b)).intValue();
				if (pos > starts[i])
				{
					// an inserted entry copies the run it falls in, with its own start
					entries.add(new Integer(-1 - pos));
					entries.add(new Integer(i));
				}
				b++;
			}
		}
		int n = 0;
		int[] nStarts = new int[entries.size()];
		int[] nLevels = new int[entries.size()];
		int[] nAlign = new int[entries.size()];
		float[] nLine = new float[entries.size()];
		float[] nBefore = new float[entries.size()];
		float[] nAfter = new float[entries.size()];
		BulletStyle[] nBullets = new BulletStyle[entries.size()];
		for (int k = 0; k < entries.size(); k++)
		{
			int e = ((Integer) entries.get(k)).intValue();
			if (e < 0)
			{
				// A negative entry and the run index after it are read as one pair, which gives
				// one output paragraph.
				int i = ((Integer) entries.get(k + 1)).intValue();
				k++;
				nStarts[n] = -1 - e;
				copy(i, n, nLevels, nAlign, nLine, nBefore, nAfter, nBullets);
				n++;
			}
			else
			{
				nStarts[n] = starts[e];
				copy(e, n, nLevels, nAlign, nLine, nBefore, nAfter, nBullets);
				n++;
			}
		}
		// n is below entries.size() whenever breaks were inserted (each pair holds two entries),
		// so the arrays are cut to n.
		starts = trim(nStarts, n);
		levels = trim(nLevels, n);
		alignments = trim(nAlign, n);
		lineSpacings = trimF(nLine, n);
		spaceBefore = trimF(nBefore, n);
		spaceAfter = trimF(nAfter, n);
		BulletStyle[] b2 = new BulletStyle[n];
		System.arraycopy(nBullets, 0, b2, 0, n);
		bullets = b2;
	}

	private void copy(int from, int to, int[] nLevels, int[] nAlign, float[] nLine, float[] nBefore, float[] nAfter, BulletStyle[] nBullets)
	{
		nLevels[to] = levels[from];
		nAlign[to] = alignments[from];
		nLine[to] = lineSpacings[from];
		nBefore[to] = spaceBefore[from];
		nAfter[to] = spaceAfter[from];
		nBullets[to] = bullets[from];
	}

	private static int[] trim(int[] a, int n)
	{
		int[] r = new int[n];
		System.arraycopy(a, 0, r, 0, n);
		return r;
	}

	private static float[] trimF(float[] a, int n)
	{
		float[] r = new float[n];
		System.arraycopy(a, 0, r, 0, n);
		return r;
	}

	/** Paragraph starts. */
	public final int[] getStarts() { return starts; }
	/** Indent levels of the paragraphs. */
	public final int[] getIndexes() { return levels; }
	/** Alignments of the paragraphs. */
	public final int[] getBlues() { return alignments; }
	/** Line spacing of the paragraphs. */
	public final float[] getSizes() { return lineSpacings; }
	/** Spacing before the paragraphs. */
	public final float[] getReds() { return spaceBefore; }
	/** Spacing after the paragraphs. */
	public final float[] getAlphas() { return spaceAfter; }
	/** Bullets of the paragraphs (null: none). */
	public final BulletStyle[] getFonts() { return bullets; }

	/** Starts of the character runs. */
	public final int[] getRunStarts() { return runStarts; }
	/** Font sizes of the runs. */
	public final int[] getRunScales() { return runSizes; }
	/** Style flags of the runs (1 bold, 2 italic, 4 underline ...). */
	public final int[] getRunFlags() { return runFlags; }
	/**
	 * These hold the colour parts, 0 to 255, of each run; a run with no colour, or one that fails
	 * to convert, is black.
	 */
	public final int[] getRunReds() { return runReds; }
	public final int[] getRunGreens() { return runGreens; }
	public final int[] getRunBlues() { return runBlues; }
	/** Font names of the runs. */
	public final String[] getRunTexts() { return runFonts; }
	/** Symbol font names of the runs. */
	public final String[] getRunLabels() { return runSymbolFonts; }
	/** Fallback font names of the runs. */
	public final String[] getRunNames() { return runFallbacks; }
	/** Second fallback font names of the runs. */
	public final String[] getRunTags() { return runSecondFallbacks; }
	/** Superscript / subscript offsets of the runs. */
	public final int[] getRunSpacing() { return runSuperScripts; }
}
