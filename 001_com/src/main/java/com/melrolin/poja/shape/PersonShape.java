/*
 * Rebuilds slots 5 and 6 on each bounds change by mapping a unit-space path and ellipse into the
 * inset square. initShapes first lets fillFrame fill the base slots of a seven-slot array, then
 * calls onBoundsChanged. indexIterator appends 5 and 6 to the frame draw order, so they paint
 * last.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Icon built from the base parts plus a body path in slot 5 and an elliptical head in slot 6,
 * both drawn in unit coordinates and mapped into the icon's square.
 */
public class PersonShape extends FramedShape {

	static final double[] margins = {
	    0.063, 0.063, 0.875, 0.875 };

	private static List shapeIndices = null;

	@Override
	final void initShapes() {
	    parts = new Shape[7];
	    fillFrame(parts, width, height);
	    onBoundsChanged(width, height);
	}
	
	@Override
	public final void onBoundsChanged(float w, float h) {
	    float s = inset(w, h);
	    float l = offsetX(w, h);
	    float t = offsetY(w, h);
	    
	    AffineTransform trn = 
	        AffineTransform.getScaleInstance(s, s);
	    // Pre-concatenating applies the translation after the scale, so a unit point (x, y) lands
	    // at (l + s*x, t + s*y).
	    trn.preConcatenate(AffineTransform.getTranslateInstance(l, t));
	    
		GeneralPath p8 = new GeneralPath();

		p8.moveTo(0.217f, 0.289f);
		p8.lineTo(0.36f, 0.289f);
		p8.quadTo(0.392f, 0.152f, 0.51f, 0.146f);
		p8.quadTo(0.644f, 0.171f, 0.644f, 0.289f);
		p8.curveTo(0.665f, 0.476f, 0.47f, 0.308f, 0.432f, 0.587f);
		p8.lineTo(0.432f, 0.749f);
		p8.lineTo(0.573f, 0.749f);
		p8.lineTo(0.573f, 0.587f);
		p8.curveTo(0.644f, 0.405f, 0.735f, 0.613f, 0.787f, 0.289f);
		p8.quadTo(0.775f, 0.037f, 0.503f, 0.003f);
		p8.quadTo(0.243f, 0.037f, 0.217f, 0.289f);

	    parts[5] = trn.createTransformedShape(p8);
	    
		// With s 200, l 10 and t 0, this ellipse maps to an origin of (89.6, 157.4) and a size of
		// 41.6 by 43.
		Ellipse2D.Float head = new Ellipse2D.Float(0.398f, 0.787f, 0.208f, 0.215f);
	    
  	    parts[6] = trn.createTransformedShape(head);
	}

	@Override
	final Iterator indexIterator() {
		if (shapeIndices == null) {
			// Built once and shared by every instance; it is made unmodifiable so callers can't
			// change the shared order.
			shapeIndices = new LinkedList(FramedShape.drawOrder);
			shapeIndices.add(new Integer(5));
			shapeIndices.add(new Integer(6));
			shapeIndices = Collections.unmodifiableList(shapeIndices);
		}
		return shapeIndices.iterator();
	}

	@Override
	public final double[] getRatios() {
		return margins;
	}

}
