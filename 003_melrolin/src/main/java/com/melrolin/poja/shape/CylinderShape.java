package com.melrolin.poja.shape;

import com.melrolin.slides.FillPaint;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * A cylinder made of a capped body and its top.
 */
public class CylinderShape extends CompositeShape {
	@Override
	final void initShapes() {
		// shape one is the full shape with both ends capped,
		// shape two is the top of the cylinder
		float mod = getScaledParam(0, 0.25f) * height;
		parts = new Shape[2];
		// The body starts at the middle of the top cap and is shortened by one cap height, so with
		// both caps added it spans 0 to height.
		Area a = new Area(new Rectangle2D.Float(0, mod / 2, width, height - mod));
		Shape s2 = new Ellipse2D.Float(0, 0, width, mod);
		a.add(new Area(new Ellipse2D.Float(0, height - mod, width, mod)));
		a.add(new Area(s2));
		parts[0] = a;
		parts[1] = s2;
	}

	// this shape requires special handling to ignore line color
	@Override
	public final Color colorOf(int i, Color c) {
		// Returns the given color unchanged for every index, so line color is not applied
		// specially.
		return c;
	}

	@Override
	public final Object pickItem(int i, Color color, FillPaint fill) {
		Object obj = null;
		switch (i) {
			case 0:
				// The body uses the fill when there is one, otherwise the plain color.
				obj = (fill != null) ? (Object) fill : (Object) color;
				break;
			default:
				// default gets a brighter color
				if (color != null) {
					// keep the original color if brightening gives almost white
					Color newBright = null;
					if (color != null) {
						newBright = color.brighter();
						// When brightening gives a color within 5 of white in every channel, the
						// original color is kept so the top stays visible.
						if (((255 - newBright.getRed()) <= 5)
										&& ((255 - newBright.getGreen()) <= 5)
										&& ((255 - newBright.getBlue()) <= 5)) {
							newBright = color;
						}
					}
					obj = newBright;
				}
				break;
		}
		return obj;
	}

	// need to special case indices when getting ratios out
	@Override
	public final double[] getRatios() {
		double mod = getScaledParam(0, 0.25f);
		// For example mod 0.25 gives a bottom ratio of 0.625.
		double mod2 = 1 - (mod * 1.5);
		return new double[] { 0.0, mod, 1.0, mod2 };
	}
}
