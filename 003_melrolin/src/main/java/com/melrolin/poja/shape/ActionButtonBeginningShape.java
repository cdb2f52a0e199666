/*
 * Builds an action button as the inherited frame parts plus two symbol parts, a narrow bar and a
 * triangle pointing toward it, both laid out inside the frame's inset. initShapes allocates seven
 * slots, lets fillFrame fill the frame and then calls onBoundsChanged, which writes slots 5 and 6
 * and so needs the array to exist first. indexIterator appends those two slots to the frame's draw
 * order.
 */
package com.melrolin.poja.shape;

import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActionButtonBeginningShape extends FramedShape

{
    @Override
    final void initShapes()
    {
        int partcount = 5 + 2;

        parts = new Shape[partcount];

        fillFrame(parts, width, height);

        onBoundsChanged(width, height);
    }

    @Override
    public final void onBoundsChanged(float width, float height)
    {
        float ins = inset(width, height);

        float x = offsetX(width, height);
        float y = offsetY(width, height);

        // The bar is an eighth of the inset wide and one inset tall, placed at the offset corner.
        parts[5] = new Rectangle2D.Float(x, y, (float) (ins * 0.125), ins);

        // Triangle with its base on the right at width − x and its tip at the vertical middle a
        // quarter inset right of x, so it points left toward the bar.
        float[]  pntx = new float[] { width - x, width - x, x + (float) (ins * 0.25) };
        float[]  pnty = new float[] { y, height - y, height / 2f };

        Shape the = new FloatPolygon(pntx, pnty, pntx.length);
        parts[6] = the;
    }

	@Override
	final Iterator  indexIterator()
	{
        // The list is static, so it is built on the first call from any instance and then shared,
        // unmodifiable, by all of them.
        if (indexList == null)
        {
            indexList = new LinkedList(FramedShape.drawOrder);

            indexList.add(new Integer(5));
            indexList.add(new Integer(6));

            indexList = Collections.unmodifiableList(indexList);
        }

		return indexList.iterator();
	}

    private static  List  indexList = null;

	@Override
	public final double[]	getRatios()
	{
		return ActionButtonBeginningShape.ratios;
	}

    static final  double[]  ratios = new double[] { 0.144d, 0.150d, 0.712d, 0.700d };
}
