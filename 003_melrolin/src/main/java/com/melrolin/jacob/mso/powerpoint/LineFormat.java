/*
 * Wraps a PowerPoint line format whose only operation writes the Visible property from a
 * BooleanVariant, where true is held as -1.
 */
package com.melrolin.jacob.mso.powerpoint;

import com.melrolin.jacob.mso.core.BooleanVariant;
import com.jacob.com.Dispatch;

public class LineFormat extends Dispatch {
	public LineFormat() { super("PowerPoint.LineFormat"); }
	public LineFormat(final Dispatch dispatch) {
		m_pDispatch = dispatch.m_pDispatch;
		dispatch.m_pDispatch = 0;
	}
	public final void setVisible(final BooleanVariant arg) {
		Dispatch.put(this, "Visible", arg);
	}
}
