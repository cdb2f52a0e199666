/*
 * Wraps a PowerPoint color format, adopting another Dispatch's pointer; setRGB writes the RGB
 * property as an integer Variant.
 */
package com.melrolin.jacob.mso.powerpoint;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class ColorFormat extends Dispatch {
	public ColorFormat() { super("PowerPoint.ColorFormat"); }
	public ColorFormat(final Dispatch dispatch) {
		m_pDispatch = dispatch.m_pDispatch;
		dispatch.m_pDispatch = 0;
	}
	public final void setRGB(final int rgb) {
		Dispatch.put(this, "RGB", new Variant(rgb));
	}
}
