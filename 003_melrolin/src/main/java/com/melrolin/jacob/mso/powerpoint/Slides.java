/*
 * Wraps a presentation's Slides collection. Count is coerced to int, and item and findBySlideID
 * each wrap the slide they return as a SlideByClsid.
 */
package com.melrolin.jacob.mso.powerpoint;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class Slides extends Dispatch {
	public Slides() { super("PowerPoint.Slides"); }
	public Slides(final Dispatch dispatch) {
		m_pDispatch = dispatch.m_pDispatch;
		dispatch.m_pDispatch = 0;
	}
	public final int getCount() {
		return Dispatch.get(this, "Count").changeType((short) 3).getInt();
	}
	public final SlideByClsid item(final Variant arg) {
		return new SlideByClsid(Dispatch.call(this, "Item", new Object[] {arg }).toDispatch());
	}
	public final SlideByClsid item(final int arg) {
		return this.item(new Variant(arg));
	}
	/**
	 * Looks the slide up by its SlideID value rather than by its position, as item does.
	 */
	public final SlideByClsid findBySlideID(final int slideId) {
		return new SlideByClsid(Dispatch.call(this, "FindBySlideID", new Object[] {
			new Variant(slideId) 
		}).toDispatch());
	}
}
