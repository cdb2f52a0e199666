/*
 * Wraps a PowerPoint design, returning its slide master as a Master wrapper and calling MoveTo
 * with a target position.
 */
package com.melrolin.jacob.mso.powerpoint;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class Design extends Dispatch {
	public Design() { super("PowerPoint.Design"); }
	public Design(final Dispatch dispatch) {
		// Takes over the source's native pointer and zeroes it there, so only this wrapper holds
		// it.
		m_pDispatch = dispatch.m_pDispatch;
		dispatch.m_pDispatch = 0;
	}
	public final Master getSlideMaster() {
		return new Master(Dispatch.get(this, "SlideMaster").toDispatch());
	}
	public final void moveTo(final int toPos) {
		Dispatch.call(this, "MoveTo", new Object[] {new Variant(toPos)});
	}
}
