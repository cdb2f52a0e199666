package com.melrolin.poja.shape;

import java.awt.Shape;

/**
 * A framed button with no figure inside: it keeps only the parts from fillFrame and the draw order
 * it inherits.
 */
public class ActionButtonBlankShape extends FramedShape

{
	@Override
	final void initShapes()
	{
		// Only the five frame slots are used, with none of the extra parts ActionButtonBeginningShape adds.
		int partcount = 5;

        parts = new Shape[partcount];

		fillFrame(parts, width, height);
	}

	@Override
	public final double[]	getRatios()
	{
		return ActionButtonBlankShape.ratios2;
	}

    static final  double[]  ratios2 = new double[] { 0.144d, 0.150d, 0.712d, 0.700d };
}
