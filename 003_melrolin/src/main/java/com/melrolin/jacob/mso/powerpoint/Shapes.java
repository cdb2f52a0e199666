/*
 * Wraps a PowerPoint Shapes collection. getCount coerces Count to int, and item and range look
 * members up by a Variant key and wrap the result. The int overload of item boxes its index in a
 * Variant and delegates.
 */
package com.melrolin.jacob.mso.powerpoint;

import com.melrolin.jacob.mso.core.IntegerVariant;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class Shapes extends Dispatch {
	public Shapes() { super("PowerPoint.Shapes"); }
	public Shapes(final Dispatch dispatch) {
		m_pDispatch = dispatch.m_pDispatch;
		dispatch.m_pDispatch = 0;
	}
	public final int getCount() {
		return Dispatch.get(this, "Count").changeType((short) 3).getInt();
	}
	public final Shape item(final Variant arg) {
		return new Shape(Dispatch.call(this, "Item", new Object[] {arg }).toDispatch());
	}
	public final Shape item(final int arg) {
		return this.item(new Variant(arg));
	}
	public final Shape addShape(final IntegerVariant type, 
		final float left, final float top, final float width, final float height) {
		// The shape type goes first as an IntegerVariant, followed by four float Variants in the
		// order left, top, width, height; the new shape is wrapped and returned.
		return new Shape(Dispatch.call(this, "AddShape", new Object[] {
			type, 			// MsoAutoShapeType
			new Variant(left), 
			new Variant(top), 
			new Variant(width), 
			new Variant(height)
		}).toDispatch());
	}
	public final ShapeRange range(final Variant arg) {
		return new ShapeRange(Dispatch.call(this, "Range", new Object[] {arg }).toDispatch());
	}
}
