package com.melrolin.text;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A range of a Swing text document between two offsets, start inclusive and end exclusive.
 */
public class TextRange {
	private final Document document;
	private int start;
	private int end;

	public TextRange(Document document, int start, int end) {
		this.document = document;
		// Offsets are taken as given; getText is where offsets outside the document turn into an
		// empty string.
		setOffsets(start, end);
	}

	public final Document getDocument() {
		return document;
	}

	public final int getStart() {
		return start;
	}

	public final int getEnd() {
		return end;
	}

	public final int getLength() {
		// Negative when end lies before start.
		return end - start;
	}

	/** This range extended to the end of the next one (rows gathered into one group). */
	public final TextRange append(TextRange next) {
		// Keeps this start and takes next's end, covering any gap between them: [2,5) with [7,9)
		// gives [2,9).
		return new TextRange(getDocument(), getStart(), next.getEnd());
	}

	public final void setOffsets(int start, int end) {
		this.start = start;
		this.end = end;
	}

	/** The text of the range; empty when the offsets lie outside the document. */
	public final String getText() {
		try {
			// Any offsets the document rejects land in the catch and give "".
			return document.getText(start, end - start);
		} catch (BadLocationException e) {
			return "";
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + start + "," + end + "]";
	}
}
