/*
 * Wraps a PowerPoint shape range. export calls Export with the file name, then the filter, two
 * scale values and a method filter, each wrapped as an integer Variant.
 */
package com.melrolin.jacob.mso.powerpoint;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class ShapeRange extends Dispatch {
	public ShapeRange() { super("PowerPoint.ShapeRange"); }
	public ShapeRange(final Dispatch dispatch) {
		m_pDispatch = dispatch.m_pDispatch;
		dispatch.m_pDispatch = 0;
	}
	public final void export(final String filename, final int filter
			, final int scalx, final int scaly, final int methodfilter) {
		Dispatch.call(this, "Export", 
			new Object[] {
				filename
				, new Variant(filter)
				, new Variant(scalx)
				, new Variant(scaly)
				, new Variant(methodfilter)
			}
		);
	}
}
