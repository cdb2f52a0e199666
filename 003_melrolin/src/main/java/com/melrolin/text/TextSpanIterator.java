package com.melrolin.text;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.swing.text.Document;

/**
 * Iterates the spans of a text range that a segment cursor finds (lines, words), each made into
 * a range of the document by the subclass.
 */
public abstract class TextSpanIterator implements Iterator {
	private final Document document;
	private final int base;
	private final int limit;
	private SegmentCursor cursor;

	protected TextSpanIterator(Document document) {
		// The whole document, from 0 to its length at the time of construction.
		this(document, 0, document.getLength());
	}

	protected TextSpanIterator(TextRange range) {
		this(range.getDocument(), range.getStart(), range.getEnd());
	}

	private TextSpanIterator(Document document, int base, int limit) {
		this.document = document;
		this.base = base;
		this.limit = limit;
	}

	/** The lines of the range, as document ranges. */
	public static TextSpanIterator of(TextRange range) {
		return new TextSpanIterator(range) {
			@Override
			protected SegmentCursor createCursor() {
				return new LineSpanIterator();
			}

			@Override
			protected TextRange createSpan(int from, int to) {
				return new DocumentRange(getDocument(), from, to);
			}
		};
	}

	public final Document getDocument() {
		return document;
	}

	protected abstract SegmentCursor createCursor();

	protected abstract TextRange createSpan(int from, int to);

	/**
	 * The cursor is made on first use, not in the constructor, so a subclass's createCursor runs
	 * after the subclass is fully built.
	 */
	private SegmentCursor cursor() {
		if (cursor == null) {
			cursor = createCursor();
			// The text is read once, at first use; later edits to the document do not reach the
			// cursor.
			cursor.setText(new TextRange(document, base, limit).getText());
		}
		return cursor;
	}

	@Override
	public boolean hasNext() {
		return cursor().hasMore();
	}

	/** The next span as a {@link TextRange}. */
	@Override
	public Object next() {
		int[] span = cursor().next();
		// A null span means the cursor is exhausted.
		if (span == null) {
			throw new NoSuchElementException();
		}
		// Cursor offsets count from base, and the end is clamped to limit: base 10, span [3,8) and
		// limit 15 give [13,15).
		return createSpan(base + span[0], Math.min(base + span[1], limit));
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
