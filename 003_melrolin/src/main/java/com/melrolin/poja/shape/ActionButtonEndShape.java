/*
 * Draws a framed "end" button. Slot 5 holds a thin bar against the right side and slot 6 a
 * right-pointing triangle. `initShapes` must allocate `parts` before `onBoundsChanged` fills those
 * slots. `indexIterator` draws both after the inherited order.
 */
package com.melrolin.poja.shape;

import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActionButtonEndShape extends FramedShape {
	
    final static double[] ratios = {.144, 0.150, .712, .700};

	@Override
	public final double[] getRatios() {
		return ratios;
	}

    @Override
    final void initShapes() {
		parts = new Shape[7];
		fillFrame(parts, width, height);
		onBoundsChanged(width, height);
    } // end initShapes
	
	@Override
	public final void onBoundsChanged(float w, float h) {
	    float ins = inset(w, h), x = offsetX(w, h), y = offsetY(w, h);

		// The bar is an eighth of the inset wide and ends at the right offset. For w=100, x=10 and
		// ins=80, it runs from x=80 to x=90.
		parts[5] = new Rectangle2D.Float
			(w - x - (ins * 0.125f), y, ins * 0.125f, ins);
		// The triangle spans from y to h-y, with its apex at half height, three quarters of the
		// inset to the right of x.
		parts[6] = new FloatPolygon(
				new float[] {x, x, x + (ins * 0.750f)},
				new float[] {y, h - y, h / 2.0f}, 3);
	} // end onBoundsChanged
	
	static private List iterator = null;
	
	@Override
	final Iterator indexIterator() {
		// Copied from `drawOrder` once, extended with 5 and 6, made unmodifiable, and reused by
		// every instance afterwards.
		if (iterator == null) {
			iterator = new LinkedList(drawOrder);
			iterator.add(new Integer(5));
			iterator.add(new Integer(6));
			iterator = Collections.unmodifiableList(iterator);
		}
		return iterator.iterator();
	} // end indexIterator
	
}
