/*
 * Builds an octagon by cutting equal corners from the width by height box.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * An octagon preset.
 */
public class OctagonShape3 extends ComputedShapeBase
{
	/**
	 * {textOffset, textOffset, 1-2 * textOffset, 1-2 * textOffset}.
	 */
	static final double[] textRatios = { .144, .108, .712, .784 };
	
	@Override
	final Shape createShape()
	{
		float adj = getScaledParam(0, 0.285F);
		// The cut is parameter 0 times the smaller side, so the corners stay at 45 degrees; a 200
		// by 100 box with the default 0.285 cuts 28.5 on each axis.
		float size  = (width < height)?(adj * width):(adj * height);
		
		GeneralPath path = new GeneralPath();

		path.moveTo(size, 0.0F);
		path.lineTo(width - size, 0.0F);
		path.lineTo(width, size);
		path.lineTo(width, height - size);
		path.lineTo(width - size, height);
		path.lineTo(size, height);
		path.lineTo(0.0F, height - size);
		path.lineTo(0.0F, size);
		path.closePath();
		return path;
	}

	@Override
	public final double[] getRatios() { return textRatios; }

}
