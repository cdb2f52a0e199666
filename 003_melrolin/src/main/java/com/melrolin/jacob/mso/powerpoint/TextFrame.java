/*
 * Wraps a shape's text frame. hasText reads HasText as an int into a BooleanVariant, which tests
 * true for any non-zero value, and getTextRange wraps the frame's TextRange.
 */
package com.melrolin.jacob.mso.powerpoint;

import com.melrolin.jacob.mso.core.BooleanVariant;
import com.jacob.com.Dispatch;

public class TextFrame extends Dispatch {
	public TextFrame() { super("PowerPoint.TextFrame"); }
	public TextFrame(final Dispatch dispatch) {
		m_pDispatch = dispatch.m_pDispatch;
		dispatch.m_pDispatch = 0;
	}
	public final BooleanVariant hasText() {
		return new BooleanVariant(Dispatch.get(this, "HasText").getInt());
	}
	public final TextRange getTextRange() {
		return new TextRange(Dispatch.get(this, "TextRange").toDispatch());
	}
}
