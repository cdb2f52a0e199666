/*
 * Builds the text outline as a closed rectangle path spanning the whole width by height box.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A rectangular text block outline covering the whole shape.
 */
public class TextPlainShape extends TextShape
{
	@Override
	final Shape buildOutline()
	{
		GeneralPath path = new GeneralPath();

		path.moveTo(0.0F, 0.0F);
		path.lineTo(1.0F * width, 0.0F);
		path.lineTo(1.0F * width, 1.0F * height);
		path.lineTo(0.0F, 1.0F * height);
		path.closePath();
		return path.createTransformedShape(null);
	}
}
