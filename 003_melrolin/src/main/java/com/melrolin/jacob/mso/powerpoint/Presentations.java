/*
 * Wraps PowerPoint's Presentations collection. open calls the collection's Open method and wraps
 * the returned dispatch as a PresentationByClsid. The four overloads differ only in how many
 * trailing flags they pass: file name alone, then read-only, untitled, and with-window. Omitted
 * flags are left out of the call entirely rather than sent as explicit values.
 */
package com.melrolin.jacob.mso.powerpoint;

import com.melrolin.jacob.mso.core.BooleanVariant;
import com.jacob.com.Dispatch;

public class Presentations extends Dispatch {
	public Presentations() { super("PowerPoint.Presentations"); }
	public Presentations(final Dispatch dispatch) {
		m_pDispatch = dispatch.m_pDispatch;
		dispatch.m_pDispatch = 0;
	}
	public final int getCount() {
		// Type code 3 is the COM 4-byte integer type, so Count is coerced before getInt reads it.
		return Dispatch.get(this, "Count").changeType((short) 3).getInt();
	}
	public final PresentationByClsid open(
			final String fileName 
			, final BooleanVariant readOnly
			, final BooleanVariant untitled
		) {
		return new PresentationByClsid(
			Dispatch.call(this, "Open", new Object[] {
				fileName
			  , readOnly
			  , untitled
			}).toDispatch()
		);
	}
	public final PresentationByClsid open(
			final String fileName 
			, final BooleanVariant readOnly
		) {
		return new PresentationByClsid(
			Dispatch.call(this, "Open", new Object[] {
				fileName
			  , readOnly
			}).toDispatch()
		);
	}
	public final PresentationByClsid open(
			final String fileName 
		) {
		return new PresentationByClsid(
			Dispatch.call(this, "Open", new Object[] {
				fileName
			}).toDispatch()
		);
	}
	public final PresentationByClsid open(
			final String fileName 
			, final BooleanVariant readOnly
			, final BooleanVariant untitled
			, final BooleanVariant withWindow
		) {
		return new PresentationByClsid(
			Dispatch.call(this, "Open", new Object[] {
				fileName
			  , readOnly
			  , untitled
			  , withWindow
			}).toDispatch()
		);
	}
}
