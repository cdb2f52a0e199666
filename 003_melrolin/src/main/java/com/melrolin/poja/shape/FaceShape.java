/*
 * Builds a smiley as four parts: the face ellipse, two eye ellipses and a quadratic mouth whose
 * curvature comes from parameter 0. pickItem gives the face the fill paint or fore color, the eyes
 * a darker fore color and the mouth nothing. indexIterator visits the parts in the order 0, 3, 1,
 * 2.
 */
package com.melrolin.poja.shape;

import com.melrolin.slides.FillPaint;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.QuadCurve2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Shape to represent a happy-face or smile-face.
 *
 */
public class FaceShape extends CompositeShape
{
	/*
	 * textOffset, textOffset, 1-2 * textOffset, 1-2 * textOffset
	 */
	static final double[] textRatios = { .147, .147, .707, .707 };

	@Override
	final void initShapes()
	{
		parts = new Shape[4];

		// Outer circle (edge of face)
		parts[0] = new Ellipse2D.Float(0, 0, width, height);

		// Nominal eye size
		float nominalXWidth = (float)(1.29 * width / 4.5);
		// Each eye is 0.47/4.5, about 0.104, of each side; the tops sit near 0.299 of the height
		// and the left edges near 0.287 and 0.609 of the width.
		float nominalYHeight = (float)(1.345 * height / 4.5);
		float nominalWidthOfEye = (float)(0.47 * width / 4.5);
		float nominalHeightOfEye = (float)(0.47 * height / 4.5);
		float nominalXPose = (float)(2.74 * width / 4.5);

		// Set left eye
		parts[1] = new Ellipse2D.Float(nominalXWidth, nominalYHeight,
				nominalWidthOfEye, nominalHeightOfEye);

		// set right eye
		parts[2] = new Ellipse2D.Float(nominalXPose, nominalYHeight,
				nominalWidthOfEye, nominalHeightOfEye);

		// Mouth
		float k = getScaledParam(0, 0.80200195F);
		float x1 = 0.2288889F * width;
		// Endpoints sit at (1.5128174 - k) of the height and the control point at (3k -
		// 1.5128174), so the curve's midpoint lands at k. The default 0.802 gives corners near
		// 0.711 and a control near 0.893, and k = 0.7564087 makes the mouth straight.
		float y1 = (float)(1.5128174 - k) * height;
		float x3 = 0.7711111F * width;
		float y3 = (float)(1.5128174 - k) * height;
		float x2 = width / 2.0F;
		float y2 = (float)(k + 2.0 * (k - 0.7564087)) * height;
		parts[3] = new QuadCurve2D.Float(x1, y1, x2, y2, x3, y3);
	}

	@Override
	public final double[] getRatios()
	{
		return textRatios;
	}

	@Override
	public final Object pickItem(int shapeIndex, Color foreColor, FillPaint fillPaint)
	{
		Object pick = null;
		switch(shapeIndex)
		{
		case 0: // outer periphery
			pick = (fillPaint == null) ? foreColor : fillPaint;
			break;
		case 3: // curve
			break;
		default:
			if (foreColor != null)
			{
				pick = foreColor.darker();
			}
			break;
		}
		return pick;
	}

	static private final List asList = Collections
			.unmodifiableList(Arrays.asList(new Object[] {
				new Integer(0),
				new Integer(3),
				new Integer(1),
				new Integer(2)
			}));

	@Override
	final Iterator indexIterator()
	{
		return asList.iterator();
	}
}
