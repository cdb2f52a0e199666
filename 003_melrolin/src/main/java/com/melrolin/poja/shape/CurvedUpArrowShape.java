/*
 * Reuses the curved right arrow's geometry and turns it to point upward. fillShapes is called with
 * the height before the width and fills the parts, and each part is then rotated a quarter turn
 * and shifted down by the height. indexIterator fixes the order of parts as 1 then 0.
 */
package com.melrolin.poja.shape;

import java.awt.geom.AffineTransform;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CurvedUpArrowShape extends CurvedRightArrowShape

{
    @Override
    final void initShapes()
    {
        float h = height;
        float w = width;

        float left = getScaledParam(0, 0.5931473f);
        float vgap = getScaledParam(1, 0.8888889f);
        float height2 = getScaledParam(2, 0.33333334f);

        // The third parameter is passed as its complement, so the default 0.33333334 arrives as
        // about 0.667.
        fillShapes(h, w, left, vgap, 1 - height2);

        AffineTransform transform = AffineTransform.getRotateInstance(Math.toRadians(-90), 0, 0);
        // preConcatenate makes the translation happen after the rotation, so (x, y) maps to (y,
        // height − x): (0, 0) lands at (0, height).
        transform.preConcatenate(AffineTransform.getTranslateInstance(0, height));

        for (int index = 0; index < parts.length; index++)
        {
            parts[index] = transform.createTransformedShape(parts[index]);
        }
    }

	@Override
	final Iterator  indexIterator()
	{
		return indexList.iterator();
	}

	private static final  List  indexList = Collections.unmodifiableList(Arrays.asList(new Object[] { new Integer(1), new Integer(0) }));

	@Override
	public final double[]	getRatios()
	{
		return CurvedUpArrowShape.ratios;
	}

	static final  double[]  ratios = new double[] { 0.17d, 0.125d, 0.551d, 0.732d };
}
