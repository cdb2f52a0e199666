package com.melrolin.text;

import java.text.BreakIterator;

/**
 * Used to iterate through words in runs of characters.
 */
class WordBreaker
implements SegmentCursor
{
	/**
	 * Used to iterate through words in this paragraph.
	 */
	private BreakIterator breakIterator = null;

	/**
	 * The paragraph being rendered.
	 */
	private String text = null;

	/**
	 * Start offset for the current word.
	 */
	private int start = -1;

	/**
	 * End offset for the current word.
	 */
	private int end = -1;

	/**
	 * Answer whether this cursor has more segments to iterate.
	 *
	 * @return <code>true</code> if this cursor has more segments to iterate, otherwise
	 *         <code>false</code>.
	 */
	@Override
	public final boolean hasMore()
	{
		// end is DONE only after the break iterator runs out.
		return end != BreakIterator.DONE;
	}

	/**
	 * Answer an array of integers indicating the start and end offsets of the
	 * next segment.
	 *
	 * @return An array of integers indicating the start and end offsets of the
	 *         next segment.
	 */
	@Override
	public final int[] next()
	{
		if (!hasMore())
			return null;

		// Hands back the current segment before moving on, so the first call gives the segment
		// that first() found.
		int[] temp = new int[] { start, end };
		advance();
		return temp;
	}

	/**
	 * Advance the cursor.
	 */
	private void advance()
	{
		start = end;
		while (true)
		{
			// get next word end
			end = breakIterator.next();

			// if not a real word end, keep looking for one
			if (end == BreakIterator.DONE || end >= text.length() || hasNonSpace(start, end))
				break;
		}
	}

	/**
	 * Set this cursor to the first segment.
	 */
	public final void first()
	{
		// Must run after setText, because breakIterator is null until then.
		start = breakIterator.first();
		end = start;
		advance();
	}

	/**
	 * Set the text string for which this cursor is to iterate.
	 *
	 * @param s the text string to be iterated.
	 */
	@Override
	public final void setText( String s )
	{
		// A fresh word iterator for each text, using the default locale.
		breakIterator = BreakIterator.getWordInstance();
		breakIterator.setText( s );
		text = s;
		first();
	}

	/**
	 * True if the range holds a character that is not a space.
	 */
	private boolean hasNonSpace(int start, int end)
	{
		for (int i = start; i < end; i++)
		{
			char c = text.charAt(i);
			if (!CharClass.isSpaceChar(c))
				return true;
		}

		return false;
	}
}
