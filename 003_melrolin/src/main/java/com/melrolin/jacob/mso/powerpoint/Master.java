/*
 * Wraps a PowerPoint master, created by ProgID or adopted from another Dispatch, and exposes its
 * Shapes collection.
 */
package com.melrolin.jacob.mso.powerpoint;

import com.jacob.com.Dispatch;

public class Master extends Dispatch {
	public Master() { 
		super("PowerPoint._Master"); 
	}
	public Master(final Dispatch dispatch) {
		m_pDispatch = dispatch.m_pDispatch;
		dispatch.m_pDispatch = 0;
	}
	public final Shapes getShapes() {
		return new Shapes(Dispatch.get(this, "Shapes").toDispatch());
	}
}
