/*
 * Wraps a PowerPoint fill format. background and solid call the methods of those names, and
 * getForeColor wraps ForeColor as a ColorFormat.
 */
package com.melrolin.jacob.mso.powerpoint;

import com.melrolin.jacob.mso.core.BooleanVariant;
import com.jacob.com.Dispatch;

public class FillFormat extends Dispatch {
	public FillFormat() { super("PowerPoint.FillFormat"); }
	public FillFormat(final Dispatch dispatch) {
		m_pDispatch = dispatch.m_pDispatch;
		dispatch.m_pDispatch = 0;
	}
	public final void background() {
		Dispatch.call(this, "Background") ;
	}
	public final void solid() {
		Dispatch.call(this, "Solid") ;
	}
	public final ColorFormat getForeColor() {
		return new ColorFormat(Dispatch.get(this, "ForeColor").toDispatch());
	}
	/**
	 * A BooleanVariant built from true carries -1, the value written to Visible.
	 */
	public final void setVisible(final BooleanVariant arg) {
		Dispatch.put(this, "Visible", arg);
	}
}
