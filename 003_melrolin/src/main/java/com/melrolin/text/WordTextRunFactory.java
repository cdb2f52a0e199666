/*
 * A word-based TextSpanIterator: a WordBreaker finds the segments, and createSpan wraps their
 * offsets in a SimpleTextRange.
 */
package com.melrolin.text;

public class WordTextRunFactory extends TextSpanIterator
{
	public WordTextRunFactory( TextRange range )
	{
		super( range );
	}

	@Override
	protected final SegmentCursor createCursor()
	{
		// WordBreaker folds whitespace-only runs into the following word's segment.
		return new WordBreaker();
	}

	@Override
	protected final TextRange createSpan( int from, int to )
	{
		return new SimpleTextRange( getDocument(), from, to );
	}
}
