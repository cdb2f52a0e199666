package com.melrolin.text;

/**
 * Walks the segments (lines, words) of a text: after setText, each next gives the start and end
 * offset of one segment within that text.
 */
interface SegmentCursor {
	void setText(String text);

	boolean hasMore();

	/**
	 * Offsets relative to the text given to setText, end exclusive; null when exhausted, which
	 * TextSpanIterator turns into NoSuchElementException.
	 */
	int[] next();
}
