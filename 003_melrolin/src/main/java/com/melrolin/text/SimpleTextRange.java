package com.melrolin.text;

import javax.swing.text.Document;

/** A plain range of a document, as made for word runs. */
public class SimpleTextRange extends TextRange {
	/**
	 * Adds nothing to TextRange; only the class name in toString differs.
	 */
	public SimpleTextRange(Document document, int start, int end) {
		super(document, start, end);
	}
}
