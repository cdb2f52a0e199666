/*
 * Wraps one PowerPoint shape, reading its geometry, name and id and handing out its fill, line and
 * text-frame wrappers. Numeric properties are coerced with changeType before reading. Type code 4
 * yields a float for Left, Top, Width and Height, and type code 3 yields an int for Id.
 */
package com.melrolin.jacob.mso.powerpoint;

import com.melrolin.jacob.mso.core.BooleanVariant;
import com.jacob.com.Dispatch;

public class Shape extends Dispatch {
	public Shape() { super("PowerPoint.Shape"); }
	public Shape(final Dispatch dispatch) {
		m_pDispatch = dispatch.m_pDispatch;
		dispatch.m_pDispatch = 0;
	}
	public final void delete() {
		Dispatch.call(this, "Delete");
	}
	public final FillFormat getFill() {
		return new FillFormat(Dispatch.get(this, "Fill").toDispatch());
	}
	public final float getHeight() {
		return Dispatch.get(this, "Height").changeType((short) 4).getFloat();
	}
	public final float getLeft() {
		return Dispatch.get(this, "Left").changeType((short) 4).getFloat();
	}
	public final LineFormat getLine() {
		return new LineFormat(Dispatch.get(this, "Line").toDispatch());
	}
	public final String getName() {
		return Dispatch.get(this, "Name").toString();
	}
	/**
	 * Writes the Name property with the string as its value; getName reads it back.
	 */
	public final void setName(final String arg) {
		Dispatch.put(this, "Name", arg);
	}
	public final TextFrame getTextFrame() {
		return new TextFrame(Dispatch.get(this, "TextFrame").toDispatch());
	}
	public final float getTop() {
		return Dispatch.get(this, "Top").changeType((short) 4).getFloat();
	}
	public final float getWidth() {
		return Dispatch.get(this, "Width").changeType((short) 4).getFloat();
	}
	/**
	 * The raw integer is wrapped in a BooleanVariant, whose isTrue treats any non-zero value as
	 * true.
	 */
	public final BooleanVariant hasTextFrame() {
		return new BooleanVariant(Dispatch.get(this, "HasTextFrame").getInt());
	}
	public final int getId() {
		return Dispatch.get(this, "Id").changeType((short) 3).getInt();
	}
}
