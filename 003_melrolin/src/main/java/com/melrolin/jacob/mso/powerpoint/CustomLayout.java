/*
 * Wraps a PowerPoint custom layout. getShapes wraps its Shapes collection, and moveTo calls MoveTo
 * with the target position as an integer Variant.
 */
package com.melrolin.jacob.mso.powerpoint;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class CustomLayout extends Dispatch {
	public CustomLayout() { super("PowerPoint.CustomLayout"); }
	public CustomLayout(final Dispatch dispatch) {
		m_pDispatch = dispatch.m_pDispatch;
		dispatch.m_pDispatch = 0;
	}
	public final Shapes getShapes() {
		return new Shapes(Dispatch.get(this, "Shapes").toDispatch());
	}
	public final void moveTo(final int toPos) {
		Dispatch.call(this, "MoveTo", new Object[] {new Variant(toPos)});
	}
}
