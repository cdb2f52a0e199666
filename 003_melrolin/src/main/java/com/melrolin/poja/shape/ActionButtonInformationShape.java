/*
 * Builds an information-button icon inside a frame: a circle, a dot and a stem defined in a unit
 * square, then scaled by inset and shifted by the offsets. initShapes sizes the part array to
 * eight and has fillFrame fill it before onBoundsChanged writes slots 5 to 7. pickItem paints the
 * dot and stem a brighter shade, and indexIterator draws them after the frame's own order.
 */
package com.melrolin.poja.shape;

import com.melrolin.slides.FillPaint;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A framed shape with a circle, a dot and a stem drawn inside it.
 */
public class ActionButtonInformationShape extends FramedShape {
	static final double[] markerRatios = { 0.063, 0.063, 0.875,
					0.875 };

	@Override
	final void initShapes() {
		parts = new Shape[8];
		fillFrame(parts, width, height);
		onBoundsChanged(width, height);
	}

	@Override
	public final void onBoundsChanged(float w, float h) {
		float mod = inset(w, h);
		float dx = offsetX(w, h);
		float dy = offsetY(w, h);
		AffineTransform af = AffineTransform.getScaleInstance(mod, mod);
		// preConcatenate applies the translation after the scale, so the unit point (1,1) lands at
		// (mod+dx, mod+dy) instead of having the offset scaled too.
		af.preConcatenate(AffineTransform.getTranslateInstance(dx, dy));
		Shape oShape = new Ellipse2D.Double(0.000, 0.000, 1.000, 1.000);
		parts[5] = af.createTransformedShape(oShape);
		oShape = new Ellipse2D.Double(.375, 0.04, 0.219, 0.219);
		parts[6] = af.createTransformedShape(oShape);
		GeneralPath gp = new GeneralPath();
		gp.moveTo(0.314f, 0.314f);
		gp.lineTo(0.594f, 0.314f);
		gp.lineTo(0.594f, 0.808f);
		gp.lineTo(0.684f, 0.808f);
		gp.lineTo(0.684f, 0.873f);
		gp.lineTo(0.314f, 0.873f);
		gp.lineTo(0.314f, 0.808f);
		gp.lineTo(0.405f, 0.808f);
		gp.lineTo(0.405f, 0.375f);
		gp.lineTo(0.314f, 0.375f);
		gp.lineTo(0.314f, 0.314f);
		oShape = gp;
		parts[7] = af.createTransformedShape(oShape);
	}

	@Override
	public final Object pickItem(int i, Color color, FillPaint fill) {
		Object obj = null;
		switch (i) {
			case 6:
			case 7:
				// A null color gives these parts no paint instead of deferring to the superclass.
				if (color != null) {
					obj = color.brighter();
				}
				break;

			default:
				obj = super.pickItem(i, color, fill);
				break;
		}
		return obj;
	}

	private static List indexList = null;

	@Override
	final Iterator indexIterator() {
		if (indexList == null) {
			indexList = new LinkedList(FramedShape.drawOrder);
			indexList.add(new Integer(5));
			indexList.add(new Integer(6));
			indexList.add(new Integer(7));
			indexList = Collections.unmodifiableList(indexList);
		}
		return indexList.iterator();
	}

	@Override
	public final double[] getRatios() {
		return markerRatios;
	}
}
