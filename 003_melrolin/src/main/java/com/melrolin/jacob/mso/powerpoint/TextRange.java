/*
 * Wraps a PowerPoint text range. getLength coerces Length to int, and getText reads Text as a
 * string. paragraphs and lines call the methods of those names with a start and a count, each
 * returning a new TextRange over the selected part.
 */
package com.melrolin.jacob.mso.powerpoint;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class TextRange extends Dispatch {
	public TextRange() { super("PowerPoint.TextRange"); }
	public TextRange(final Dispatch dispatch) {
		m_pDispatch = dispatch.m_pDispatch;
		dispatch.m_pDispatch = 0;
	}
	public final int getLength() {
		return Dispatch.get(this, "Length").changeType((short) 3).getInt();
	}
	public final TextRange paragraphs(final int start, final int count) {
		return new TextRange(Dispatch.call(this, "Paragraphs", new Object[] {new Variant(start), new Variant(count)}).toDispatch());
	}
	public final TextRange lines(final int start, final int count) {
		return new TextRange(Dispatch.call(this, "Lines", new Object[] {new Variant(start), new Variant(count)}).toDispatch());
	}
	public final String getText() {
		return Dispatch.get(this, "Text").toString();
	}
}
