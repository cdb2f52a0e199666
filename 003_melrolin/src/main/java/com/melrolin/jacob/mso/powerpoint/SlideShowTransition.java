/*
 * Wraps a slide's transition settings. isHidden reads Hidden as an int into a BooleanVariant,
 * where any non-zero value counts as true.
 */
package com.melrolin.jacob.mso.powerpoint;

import com.melrolin.jacob.mso.core.BooleanVariant;
import com.jacob.com.Dispatch;

public class SlideShowTransition extends Dispatch {
	public SlideShowTransition() { super("PowerPoint.SlideShowTransition"); }
	public SlideShowTransition(final Dispatch dispatch) {
		m_pDispatch = dispatch.m_pDispatch;
		dispatch.m_pDispatch = 0;
	}
	public final BooleanVariant isHidden() {
		return new BooleanVariant(Dispatch.get(this, "Hidden").getInt());
	}
}
