/*
 * Parses the style entries and character-run entries of a text record and turns them into parallel
 * arrays exposed through getters. readBody takes the text from the parent record, then reads style
 * entries and run entries until each set covers the text plus one position or the body runs out.
 * layout must run next: it resolves every style entry, then every run, then every bullet, filling
 * unset values from the slide table for the level. It finally splits style entries at paragraph
 * starts. Per-style arrays are indexed by style entry and per-run arrays by run.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

public class TextBlockLayout extends ExtendedRecord
{
	/**
	 * Style entries and run entries in stream order; readBody replaces both with one default entry
	 * each when parsing overruns the body.
	 */
	private List styles;
	private List runs;


	String text;
	int textLength = 0;

	/**
	 * Filled per style entry by layout: charOffsets holds each entry's first character and
	 * greenValues its level. After the paragraph split, the per-style arrays, frames included,
	 * grow by the inserted entries.
	 */
	int[] charOffsets;
	int[] blueValues;
	int[] greenValues;

	float[] redWeights;
	float[] ratios;
	float[] scales;

	com.melrolin.slides.BulletStyle[] frames;

	/**
	 * Filled per run by layout: runIndices holds each run's first character, and the arrays below
	 * hold that run's resolved attributes.
	 */
	int[] runIndices;
	int[] sizePercents;
	int[] flags;

	int[] colorRed;
	int[] colorGreen;
	int[] colorBlue;

	String[] fontNames;
	String[] aliases;
	String[] hints;

	int[] alignments;

	/**
	 * -1 means no index. setIndex makes bullet lookups add an "idx" + index key, the same form
	 * IndexReference publishes.
	 */
	int index = -1;




	final void setIndex( int index )
	{
		this.index = index;
	}

	@Override
	public final int readBody( ChainedInputStream recordStream )
	{
		// streamOffset marks the body start. The stream is sought back to it after the text is
		// fetched, and to streamOffset + headerSize at the end, so the caller resumes right after
		// the body however much the parsing consumed. The int read next is discarded.
		long streamOffset = DataReader.readLongValue( recordStream );
		int headerSize = header.getLength();

		styles = new ArrayList();
		runs = new ArrayList();

		String theText = null;

		DataReader.readIntLe( recordStream );

		// Only a TextBoxV4 parent, or a SlideTableRecord with a char or wide text element,
		// supplies text; those elements also receive this record as their style. Any other parent
		// leaves text null.
		ParentRecord parent = parentRecord();
		if ( parent instanceof TextBoxV4 )
		{
			theText = ((TextBoxV4) parent).getText();
		}
		else if ( parent instanceof SlideTableRecord )
		{
			TextElement te = ((SlideTableRecord) parent).getTextElement();
			if ( te instanceof CharTextElement )
			{
				((CharTextElement) te).setStyle( this );
				theText = ((CharTextElement) te).getText();
			}
			else if ( te instanceof WideTextElement )
			{
				((WideTextElement) te).setStyle( this );
				theText = ((WideTextElement) te).getText();
			}
		}

		int tlen = 0;
		if ( theText != null )
		{
			tlen = theText.length();
		}

		text = theText;
		textLength = tlen;
		DataReader.seek( recordStream, streamOffset );

		if ( theText != null )
		{
			int off = 0;
			// Entries are read until their extents cover the text plus one position, 3 for "Hi",
			// or until the body's bytes run out.
			while ( off < tlen + 1 && getOffset() < headerSize )
			{
				StyleAttributes atom = new StyleAttributes( recordStream, off, this );
				styles.add( atom );
				off += atom.getExtent();
			}

			off = 0;
			while ( off < tlen + 1 && getOffset() < headerSize )
			{
				CharacterInfo rar = new CharacterInfo( recordStream, off, this );
				runs.add( rar );
				off += rar.getSizeValue();
			}
		}
		else
		{
			// Without text the body is skipped whole and marked consumed.
			DataReader.seek( recordStream, streamOffset + headerSize );
			advance( headerSize );
		}

		// If parsing read past the body, both lists are replaced by a single default entry
		// spanning the text.
		if ( getOffset() > headerSize )
		{
			StyleAttributes atom = new StyleAttributes( 0, tlen, 0 );
			styles = new ArrayList();
			styles.add( atom );

			CharacterInfo rar = new CharacterInfo( 0, tlen );
			runs = new ArrayList();
			runs.add( rar );
		}

		DataReader.seek( recordStream, streamOffset + headerSize );
		syncIfResized( recordStream );

		return headerSize + 8;
	}

	/**
	 * Needs readBody first, since runs and styles are null before it. Styles are resolved before
	 * runs because readRun looks up each run's level in charOffsets and greenValues. Bullets come
	 * last because they use the run fonts, sizes and colors.
	 */
	public final void layout( int resolution, SlideV4 grp )
	{
		int runCount = runs.size();
		int styleCount = styles.size();
		greenValues = new int[styleCount];
		charOffsets = new int[styleCount];
		blueValues = new int[styleCount];

		scales = new float[styleCount];
		redWeights = new float[styleCount];
		ratios = new float[styleCount];

		frames = new com.melrolin.slides.BulletStyle[styleCount];

		runIndices = new int[runCount];
		sizePercents = new int[runCount];
		flags = new int[runCount];

		colorRed = new int[runCount];
		colorGreen = new int[runCount];
		colorBlue = new int[runCount];

		fontNames = new String[runCount];
		aliases = new String[runCount];
		hints = new String[runCount];

		alignments = new int[runCount];

		SlideV4 rootGroup = null;
		// Level defaults come from the slide table of the group itself when it is top-level, else
		// of findParentGroup, for the given resolution.
		rootGroup = grp.isTopLevel() ? grp : grp.findParentGroup();
		SlideTable table = rootGroup.findSlideTable( resolution );

		int i;
		for ( i = 0; i < styleCount; i++ )
		{
			StyleAttributes stAtom = (StyleAttributes) styles.get( i );
			applyStyle( stAtom, i, table, grp );
		}

		int j;
		for ( i = 0, j = 0; i < runCount; i++, j++ )
		{
			CharacterInfo rarAtom = (CharacterInfo) runs.get( i );
			readRun( rarAtom, j, table, grp );
		}

		for ( i = 0; i < styleCount; i++ )
		{
			StyleAttributes stAtom = (StyleAttributes) styles.get( i );
			applyBullet( stAtom, i, table, grp );
		}

		// With no style entries the split below would index an empty charOffsets, so it is
		// skipped.
		if ( styleCount == 0 )
		{
			return;
		}

		List paragraphs = new ArrayList();
		paragraphs.add( new Integer( 0 ) );

		// A start follows each carriage return except one at the very end: "ab\rcd" gives starts 0
		// and 3.
		for ( i = 0; i < textLength; i++ )
		{
			char c = text.charAt( i );
			if ( c == '\r' && ( i + 1 < textLength ) )
			{
				paragraphs.add( new Integer( i + 1 ) );
			}
		}

		// paragraph starts that do not begin a style entry get an entry of their own
		int styleIdx = 0;
		// pos holds each kept start's slot in the merged arrays: just after the style entry
		// containing it, shifted by the starts kept before it. The scan assumes charOffsets
		// ascend. With offsets {0,4} and starts {0,3,8}, 0 is dropped, 3 gets slot 1 and 8 gets
		// slot 3, giving {0,3,4,8}.
		int[] pos = new int[paragraphs.size()];
		for ( i = 0; i < paragraphs.size(); i++ )
		{
			int paraStart = ( (Integer) paragraphs.get( i ) ).intValue();
			while ( ( styleIdx + 1 < charOffsets.length ) && paraStart >= charOffsets[styleIdx + 1] )
			{
				styleIdx++;
			}

			if ( paraStart == charOffsets[styleIdx] )
			{
				paragraphs.remove( i );
				i--;
			}
			else
			{
				pos[i] = styleIdx + i + 1;
			}
		}

		// Original entries are copied up to each insertion slot. The inserted entry copies the
		// attributes of the entry containing it, at i - 1, which is never below 0 because every
		// slot lies after at least one original. Bullet frames are shared by reference.
		int[] newOffsets = new int[styleCount + paragraphs.size()];
		int[] newGreen = new int[styleCount + paragraphs.size()];
		int[] newBlue = new int[styleCount + paragraphs.size()];

		float[] newScales = new float[styleCount + paragraphs.size()];
		float[] newRedWeights = new float[styleCount + paragraphs.size()];
		float[] newRatios = new float[styleCount + paragraphs.size()];
		com.melrolin.slides.BulletStyle[] newBullets = new com.melrolin.slides.BulletStyle[styleCount + paragraphs.size()];

		i = 0;
		int off;
		for ( off = 0; off < paragraphs.size(); off++ )
		{
			while ( ( i + off ) < pos[off] )
			{
				newOffsets[i + off] = charOffsets[i];
				newGreen[i + off] = greenValues[i];
				newBlue[i + off] = blueValues[i];
				newScales[i + off] = scales[i];
				newRedWeights[i + off] = redWeights[i];
				newRatios[i + off] = ratios[i];
				newBullets[i + off] = frames[i];

				i++;
			}

			newOffsets[i + off] = ( (Integer) paragraphs.get( off ) ).intValue();
			newGreen[i + off] = greenValues[i - 1];
			newBlue[i + off] = blueValues[i - 1];
			newScales[i + off] = scales[i - 1];
			newRedWeights[i + off] = redWeights[i - 1];
			newRatios[i + off] = ratios[i - 1];
			newBullets[i + off] = frames[i - 1];
		}

		// Copies the original entries that follow the last insertion, shifted by the number of
		// insertions.
		while ( i < charOffsets.length )
		{
			newOffsets[i + off] = charOffsets[i];
			newGreen[i + off] = greenValues[i];
			newBlue[i + off] = blueValues[i];
			newScales[i + off] = scales[i];
			newRedWeights[i + off] = redWeights[i];
			newRatios[i + off] = ratios[i];
			newBullets[i + off] = frames[i];

			i++;
		}

		charOffsets = newOffsets;
		greenValues = newGreen;
		blueValues = newBlue;
		scales = newScales;
		redWeights = newRedWeights;
		ratios = newRatios;
		frames = newBullets;
	}

	/**
	 * These getters return null until layout runs. After it, the per-style arrays include the
	 * inserted paragraph entries, while the per-run arrays do not.
	 */
	public final com.melrolin.slides.BulletStyle[] getFrames()
	{
		return frames;
	}

	public final int[] getRunIndices()
	{
		return runIndices;
	}

	public final int[] getCharOffsets()
	{
		return charOffsets;
	}

	public final int[] getGreenValues()
	{
		return greenValues;
	}

	public final float[] getRedWeights()
	{
		return redWeights;
	}

	public final float[] getRatios()
	{
		return ratios;
	}

	public final float[] getScales()
	{
		return scales;
	}

	public final int[] getBlueValues()
	{
		return blueValues;
	}

	public final int[] getSizePercents()
	{
		return sizePercents;
	}

	public final int[] getFlags()
	{
		return flags;
	}

	public final int[] getColorRed()
	{
		return colorRed;
	}

	public final int[] getColorGreen()
	{
		return colorGreen;
	}

	public final int[] getColorBlue()
	{
		return colorBlue;
	}

	public final String[] getFontNames()
	{
		return fontNames;
	}

	public final String[] getAliases()
	{
		return aliases;
	}

	public final String[] getHints()
	{
		return hints;
	}

	public final int[] getAlignments()
	{
		return alignments;
	}

	/**
	 * Copies one style entry's values into slot off; a negative value means unset and is replaced
	 * by the slide table's value for the entry's level.
	 */
	private void applyStyle( StyleAttributes atom, int off, SlideTable table, ParentRecord grp )
	{
		greenValues[off] = atom.getLevel();
		int level = greenValues[off];
		charOffsets[off] = atom.getKind();

		blueValues[off] = atom.getTabStop();
		if ( blueValues[off] < 0 )
		{
			blueValues[off] = table.getZIndex( level );
		}

		redWeights[off] = atom.getHeight();
		if ( redWeights[off] < 0 )
		{
			redWeights[off] = (float) table.getScaleY( level );
		}

		scales[off] = atom.getOpacity();
		if ( scales[off] < 0 )
		{
			scales[off] = (float) table.getOpacity( level );
		}

		ratios[off] = atom.getWidth();
		if ( ratios[off] < 0 )
		{
			// the master's space after (as TextBoxV4's ruler path reads it), not its left margin
			ratios[off] = (float) table.getScale( level );
		}
	}

	/**
	 * Builds the bullet for style entry off, or leaves it null. The bullet's font, size scale and
	 * fallback color come from the run containing the entry's first character.
	 */
	private void applyBullet( StyleAttributes atom, int off, SlideTable table, SlideV4 grp )
	{
		int level = greenValues[off];

		int idx = findRunIndex( charOffsets[off] );
		// findRunIndex returns 0 when there are no runs, the only case this test catches; the
		// frame then stays null.
		if ( idx >= runs.size() )
		{
			return;
		}

		CharacterInfo rar = (CharacterInfo) runs.get( idx );
		Integer charIdx = new Integer( rar.getStyleLevel() );
		Integer slideID = new Integer( table.getRecordInstance() );

		// A negative value means unset and takes the table's flags for the level, which ownBullet
		// records.
		int bulletFlags = atom.getSpacing();
		boolean ownBullet = false;

		if ( bulletFlags < 0 )
		{
			ownBullet = true;
			bulletFlags = table.getShapeId( level );
		}

		// Bit 0 of the flags, or an enabled atom whose table flags have bit 0, turns the bullet
		// on; otherwise there is none.
		if ( !DataReader.testBit( bulletFlags, 0 ) && !( atom.isEnabled() && DataReader.testBit( table.getShapeId( level ), 0 ) ) )
		{
			frames[off] = null;
		}
		else
		{
			int size;
			// Bit 3 selects an explicit size, from the atom or else the table; without it the size
			// is 100, which the run's size percent then scales.
			if ( DataReader.testBit( bulletFlags, 3 ) )
			{
				size = atom.getFillColor();
				if ( size < 0 )
				{
					size = table.getY( level );
				}
			}
			else
			{
				size = 100;
			}

			PptFileContainer book = (PptFileContainer) getRootRecord();
			String bulletFont;

			// Bit 1 selects a font string from the root container, by the atom's index or else the
			// table's; otherwise the run's font is used.
			if ( DataReader.testBit( bulletFlags, 1 ) )
			{
				if ( atom.getEndIndex() < 0 )
				{
					bulletFont = book.getString( table.getWidth( level ) );
				}
				else
				{
					bulletFont = book.getString( atom.getEndIndex() );
				}
			}
			else
			{
				bulletFont = fontNames[idx];
			}

			boolean found = false;

			Object value = null;

			Integer _SLIDE_ID_FROM_ACTIVE_SLIDE_MASTER = slideID;
			String idxKey = null;
			if ( index != -1 )
			{
				idxKey = "idx" + index;
			}

			Integer IDX = new Integer( grp.getIndex() );
			Integer btt;

			// Stored bullet types are keyed by group index and run level, plus the idx key when
			// setIndex gave one.
			if ( idxKey == null )
			{
				btt = (Integer) lookup( new Object[] {PptShape.BULLET_TYPE_KEY, IDX, charIdx} );
			}
			else
			{
				btt = (Integer) lookup( new Object[] {PptShape.BULLET_TYPE_KEY, IDX, idxKey, charIdx} );
			}

			boolean useTable;
			if ( ( !ownBullet && atom.getStartIndex() != -1 ) || btt == null || ( btt.intValue() & 3 ) != 0 )
			{
				useTable = false;
			}
			else
			{
				//  a stored type without bits 0 and 1 falls back to the slide table
				useTable = true;
				btt = null;
			}

			// A missing type is looked up in the table by slide id and level, and every later
			// picture lookup for this bullet then uses the table.
			if ( btt == null )
			{
				btt = (Integer) table.lookup( new Object[] {PptShape.BULLET_TYPE_KEY, _SLIDE_ID_FROM_ACTIVE_SLIDE_MASTER, new Integer( level )} );

				if ( btt == null && slideID.intValue() != 1 )
				{
					//  retry with slide id 1
					_SLIDE_ID_FROM_ACTIVE_SLIDE_MASTER = new Integer( 1 );
					btt = (Integer) table.lookup( new Object[] {PptShape.BULLET_TYPE_KEY, _SLIDE_ID_FROM_ACTIVE_SLIDE_MASTER, new Integer( level )} );
				}

				useTable = true;
			}

			// Bit 1 of the type selects a picture bullet, whose data holds images, delays and an
			// Integer at positions 0 to 2.
			if ( btt != null && ( btt.intValue() & 2 ) != 0 )
			{
				Integer bid;
				if ( useTable )
				{
					bid = (Integer) table.lookup( new Object[] {PptShape.PICTURE_BULLET_REF_KEY, _SLIDE_ID_FROM_ACTIVE_SLIDE_MASTER, new Integer( level )} );
				}
				else if ( idxKey == null )
				{
					bid = (Integer) lookup( new Object[] {PptShape.PICTURE_BULLET_REF_KEY, IDX, charIdx} );
				}
				else
				{
					bid = (Integer) lookup( new Object[] {PptShape.PICTURE_BULLET_REF_KEY, IDX, idxKey, charIdx} );
				}

				if ( bid != null )
				{
					Object[] data;
					if ( useTable )
					{
						data = (Object[]) ( table.lookup( new Object[] {PptFileContainer.PICTURE_BULLET_KEY, bid} ) );
					}
					else
					{
						data = (Object[]) ( lookup( new Object[] {PptFileContainer.PICTURE_BULLET_KEY, bid} ) );
					}
					
					if( data != null ){
						
						Image[] sticks = (Image[]) data[0];
						int[] delays = (int[]) data[1];
						
						frames[off] = new com.melrolin.slides.BulletStyle( sticks, delays, ( (Integer) data[2] ).intValue(), bulletFont, (int) Math.ceil( size * sizePercents[idx] / 100 ) );
						found = true;
					}
				}
			}

			// Without a picture, bit 2 takes the color from the atom's shadow color, or else the
			// table's fill color. If that color cannot be resolved, or bit 2 is clear, the run's
			// color is used and norm is set.
			if ( !found )
			{
				int bulletRed;
				int bulletGreen;
				int bulletBlue;
				boolean norm = false;
				if ( DataReader.testBit( bulletFlags, 2 ) )
				{
					ColorAtom shadow = atom.getShadowColor();

					if ( shadow == null )
					{
						shadow = table.getFillColor( level );
					}

					Color tmpColor = grp.resolveColor( shadow );

					if ( tmpColor != null )
					{
						bulletRed = tmpColor.getRed();
						bulletGreen = tmpColor.getGreen();
						bulletBlue = tmpColor.getBlue();
					}
					else
					{
						bulletRed = colorRed[idx];
						bulletGreen = colorGreen[idx];
						bulletBlue = colorBlue[idx];

						norm = true;
					}
				}
				else
				{
					bulletRed = colorRed[idx];
					bulletGreen = colorGreen[idx];
					bulletBlue = colorBlue[idx];

					norm = true;
				}

				// Bit 0 of the type selects a numbered bullet. Its style string and start number
				// come from this record's lookups, falling back to the table when they are empty,
				// null or -1, and the start defaults to 1. It uses the run's font, not bulletFont.
				if ( btt != null && ( btt.intValue() & 1 ) != 0 )
				{
					if ( idxKey == null )
					{
						value = lookup( new Object[] {PptShape.NUMBER_BULLET_STYLE_KEY, IDX, charIdx} );
					}
					else
					{
						value = lookup( new Object[] {PptShape.NUMBER_BULLET_STYLE_KEY, IDX, idxKey, charIdx} );
					}

					if ( value == null || ( (String) value ).length() == 0 )
					{
						value = table.lookup( new Object[] {PptShape.NUMBER_BULLET_STYLE_KEY, _SLIDE_ID_FROM_ACTIVE_SLIDE_MASTER, new Integer( level )} );
					}

					Integer start;
					if ( idxKey == null )
					{
						start = (Integer) lookup( new Object[] {PptShape.NUMBER_BULLET_START_KEY, IDX, charIdx} );
					}
					else
					{
						start = (Integer) lookup( new Object[] {PptShape.NUMBER_BULLET_START_KEY, IDX, idxKey, charIdx} );
					}

					if ( start == null || start.intValue() == -1 )
					{
						start = (Integer) table.lookup( new Object[] {PptShape.NUMBER_BULLET_START_KEY, _SLIDE_ID_FROM_ACTIVE_SLIDE_MASTER, new Integer( level )} );
					}

					int virtualID = 1;
					if ( start != null )
					{
						virtualID = start.intValue();
					}

					String us = fontNames[idx];
					frames[off] = new com.melrolin.slides.BulletStyle( (String) value, virtualID, us, (int) Math.ceil( size * sizePercents[idx] / 100 ), bulletRed, bulletGreen, bulletBlue, norm );
				}
				else
				{
					// Otherwise a character bullet uses the atom's start index, or the table's
					// value for the level when that is negative.
					bulletFlags = atom.getStartIndex();
					if ( bulletFlags < 0 )
					{
						bulletFlags = table.createByType( level );
					}

					frames[off] = new com.melrolin.slides.BulletStyle( bulletFlags, bulletFont, (int) Math.ceil( size * sizePercents[idx] / 100 ), bulletRed, bulletGreen, bulletBlue, norm );
				}
			}
		}
	}

	/**
	 * Returns the last run whose start is at or before off, or 0 if off precedes them all: starts
	 * {0,5,9} and off 7 give 1.
	 */
	private int findRunIndex( int off )
	{
		int i;
		for ( i = 0; i + 1 < runIndices.length && off >= runIndices[i + 1]; i++ )
		{
		}
		return i;
	}

	private void readRun( CharacterInfo atom, int off, SlideTable table, ParentRecord grp )
	{
		// Run attributes of -1 fall back to the slide table entry for the level of the style entry
		// containing the run's start.
		runIndices[off] = atom.getOffset();

		int i = valueAt( runIndices[off] );

		String us = null;
		int virtualID = atom.getCharSize();
		if ( virtualID == -1 )
		{
			sizePercents[off] = table.getFontSize( i );
		}
		else
		{
			sizePercents[off] = virtualID;
		}

		virtualID = atom.getVshift();

		// the level's font style (bold, italic ...), not its paragraph alignment
		if ( virtualID == -1 )
		{
			flags[off] = table.getLineWidth( i );
		}
		else
		{
			// An explicit value toggles the level's bits instead of replacing them: level 0b011
			// with run 0b001 gives 0b010.
			flags[off] = virtualID ^ table.getLineWidth( i );
		}

		ColorAtom fontColor = atom.getColor();
		if ( fontColor == null )
		{
			fontColor = table.getTextColor( i );
		}

		// For a SlideV4 group the color is resolved through it, and a failed resolution leaves the
		// zeros of the fresh arrays. Other groups take the raw components, and a missing color
		// gives 0, 0, 0.
		if ( fontColor != null )
		{
			if ( grp instanceof SlideV4 )
			{
				Color bi = ( (SlideV4) grp ).resolveColor( fontColor );

				if ( bi != null )
				{
					colorRed[off] = bi.getRed();
					colorGreen[off] = bi.getGreen();
					colorBlue[off] = bi.getBlue();
				}
			}
			else
			{
				colorRed[off] = fontColor.getRed();
				colorGreen[off] = fontColor.getGreen();
				colorBlue[off] = fontColor.getBlue();
			}
		}
		else
		{
			colorRed[off] = 0;
			colorGreen[off] = 0;
			colorBlue[off] = 0;
		}

		virtualID = atom.getFont();
		if ( virtualID == -1 )
		{
			fontNames[off] = table.getText( i );
		}
		else
		{
			fontNames[off] = ( (PptFileContainer) getRootRecord() ).getString( virtualID );
		}

		virtualID = atom.getB4Value();
		if ( virtualID == -1 )
		{
			aliases[off] = table.getText( i );
		}
		else
		{
			aliases[off] = ( (PptFileContainer) getRootRecord() ).getString( virtualID );
		}

		virtualID = atom.getB6Value();
		if ( virtualID == -1 )
		{
			hints[off] = table.getFontName( i );
		}
		else
		{
			hints[off] = ( (PptFileContainer) getRootRecord() ).getString( virtualID );
		}

		if ( atom.hasVshiftFlag() )
		{
			alignments[off] = atom.getFallbackFont();
		}
		else
		{
			alignments[off] = table.getLinkTarget( i );
		}
	}

	/**
	 * Returns the level of the style entry containing off, scanning charOffsets the same way
	 * findRunIndex scans runs.
	 */
	private int valueAt( int off )
	{
		int i;
		for ( i = 0; i + 1 < charOffsets.length && off >= charOffsets[i + 1]; i++ )
		{
		}
		return greenValues[i];
	}
}
