package com.melrolin.text;

import java.text.BreakIterator;

/** The spans of a range between the breaks of WordBreakIterator (after spaces and hyphens). */
public class WordSpanIterator extends TextSpanIterator {

	public WordSpanIterator(TextRange range) {
		super(range);
	}

	@Override
	protected SegmentCursor createCursor() {
		return new SegmentCursor() {
			private BreakIterator breaks;
			private int length, start, end;

			public void setText(String text) {
				breaks = new WordBreakIterator();
				breaks.setText(text);
				length = text.length();
				start = 0;
				end = limit(breaks.first());
			}

			private int limit(int next) {
				return next == BreakIterator.DONE || next <= start || next > length ? length : next;
			}

			public boolean hasMore() {
				return start < length;
			}

			public int[] next() {
				if (!hasMore())
					return null;
				int[] span = { start, end };
				start = end;
				end = limit(breaks.next());
				return span;
			}
		};
	}

	@Override
	protected TextRange createSpan(int from, int to) {
		return new SimpleTextRange(getDocument(), from, to);
	}
}
