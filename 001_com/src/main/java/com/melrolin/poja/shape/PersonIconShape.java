/*
 * Adds four slots of its own to the frame slots filled by fillFrame: a wide block (6), a narrow
 * upright (7), a triangle above them (8) and a small bar trimmed by that triangle (5). initShapes
 * allocates nine slots, fills the frame, then calls onBoundsChanged, which rebuilds slots 5 to 8
 * from the inset size s and offsets whenever the bounds change.
 */
package com.melrolin.poja.shape;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import com.melrolin.slides.FillPaint;
import com.melrolin.util.geom.FloatPolygon;

public class PersonIconShape extends FramedShape {
	
	static final double[] margins = 
		{ 0.144, 0.15, 0.712, 0.7 };
	
	private static List shapeIndices = null;
	
	@Override
	final void initShapes() {
	    parts = new Shape[9];
	    fillFrame(parts, width, height);
		onBoundsChanged(width, height);
	}
	
	@Override
	public final void onBoundsChanged(float w, float h) {
	    float s = inset(w, h);
	    float l = offsetX(w, h);
	    float t = offsetY(w, h);

	    // Every position is l or t plus a fraction of s; with s 100, l 0 and t 0 the wide block
	    // spans x 12 to 88 and starts at y 50.
	    float lx0 = l + (0.12f * s);
		float ly = t + (0.5f * s);
		float rx1 = l + (0.88f * s);
		float by = h - t;
		float[] x4a = { lx0, lx0, rx1, rx1 };
		float[] y4a = { by, ly, ly, by };
		parts[6] = new FloatPolygon(x4a, y4a, 4);
		
		float lx = l + (0.43f * s);
		float ty = t + (0.75f * s);
		float rx = l + (0.57f * s);
		float[] x4b = { lx,  lx, rx, rx };
		float[] y4b = { by, ty, ty, by };
		parts[7] = new FloatPolygon(x4b, y4b, 4);
		
		float midx = l + (0.5f * s);
		float midy = t + (0.5f * s);
		float[] x3 = { l, midx, w - l };
		float[] y3 = { midy, t, midy };
		parts[8] = new FloatPolygon(x3, y3, 3);

		// Slot 8 must be built before this, because the triangle is subtracted from the bar and
		// only the part outside it is kept.
		Area p = new Area(new Rectangle2D.Float(
			l + s * 0.68f, 
			t,  
			s * 0.125f,
			s * 0.36f));
		p.subtract(new Area(parts[8]));
		parts[5] = p;

	}
	
	@Override
	public final Object pickItem(int index, Color base, FillPaint fill) {
	    Object paint = null;
	    switch (index) {
	    // Slots 5 and 6 are one shade darker than base, 7 and 8 two shades; a null base gives
	    // null.
	    case 5: case 6: 
		    paint = base != null ? base.darker() : null;
			break;
		case 7: case 8: 
		    paint = base != null ? base.darker().darker() : null;
			break;			
		default:
		    paint = super.pickItem(index, base, fill);
		}
		return paint;
	}
	
	@Override
	final Iterator indexIterator() {
		if (shapeIndices == null) {
			// Frame draw order first, then 5 to 8, so the added slots paint over the frame.
			shapeIndices = new LinkedList(FramedShape.drawOrder);
			shapeIndices.add(new Integer(5));
			shapeIndices.add(new Integer(6));
			shapeIndices.add(new Integer(7));
			shapeIndices.add(new Integer(8));
			shapeIndices = Collections.unmodifiableList(shapeIndices);
		}
		return shapeIndices.iterator();
	}

	@Override
	public final double[] getRatios() {
		return margins;
	}

}
