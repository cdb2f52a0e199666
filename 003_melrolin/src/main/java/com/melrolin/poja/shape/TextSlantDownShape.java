/*
 * Builds a text outline whose top edge falls from the top-left corner to 0.556 of the height at
 * the right, with a nearly parallel bottom edge below it.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A parallelogram preset.
 */
public class TextSlantDownShape extends TextShape
{
	@Override
	final Shape buildOutline()
	{
		GeneralPath path = new GeneralPath();

		path.moveTo(0.0F * width, 0.0F * height);
		path.lineTo(1.0F * width, 0.556F * height);
		path.lineTo(1.0F * width, 1.0F * height);
		path.lineTo(0.0F * width, 0.443F * height);
		path.lineTo(0.0F * width, 0.0F * height);
		return path.createTransformedShape(null);
	}
}
