package com.melrolin.text;

/**
 * The spans of a range one character each: the text of a build by letter (StreamFactory's and
 * TextFactory's kind 2; the build's sub-effect 2 is "by letter", 1 "by word").
 */
public class WordSpanIterator extends TextSpanIterator {

	public WordSpanIterator(TextRange range) {
		super(range);
	}

	@Override
	protected SegmentCursor createCursor() {
		return new SegmentCursor() {
			private int length, start;

			public void setText(String text) {
				length = text.length();
				start = 0;
			}

			public boolean hasMore() {
				// An empty text gives no spans.
				return start < length;
			}

			public int[] next() {
				if (!hasMore())
					return null;
				// One char per span, including spaces and breaks; a surrogate pair comes out as
				// two spans.
				int[] span = { start, start + 1 };
				start++;
				return span;
			}
		};
	}

	@Override
	protected TextRange createSpan(int from, int to) {
		return new SimpleTextRange(getDocument(), from, to);
	}
}
