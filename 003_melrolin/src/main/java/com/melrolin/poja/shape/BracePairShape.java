/*
 * Builds a pair of curly braces facing each other across the box, with the curl depth and corner
 * size set by parameter 0. initShapes stores the two brace outlines in parts 1 and 2 and a closed
 * region joining them in part 0. colorOf and pickItem then give part 0 a fill item and no color,
 * and parts 1 and 2 a color and no fill item.
 */
package com.melrolin.poja.shape;

import com.melrolin.slides.FillPaint;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class BracePairShape extends CompositeShape

{
    @Override
    final void  initShapes()
    {
        float sw = width;
        float sh = height;

        int partcount = 3;

        parts = new Shape[partcount];

        flagged = true;

        // z is a fraction of both width and height; with the default 0.08 and width 100, the left
        // brace's ends sit at x 16, its spine at x 8 and its middle point at x 0.
        float z = getScaledParam(0, 0.08f);

        GeneralPath path;

        // left
        path = new GeneralPath();

        path.moveTo(2.0f * z * sw, 0.0f);
        path.quadTo(z * sw, 0.0f, z * sw, z * sh);

        path.lineTo(z * sw, (float) (0.5 - z) * sh);
        path.quadTo(z * sw, 0.5f * sh, 0.0f, 0.5f * sh);
        path.quadTo(z * sw, 0.5f * sh, z * sw, (float) (0.5 + z) * sh);

        path.lineTo(z * sw, (1.0f - z) * sh);
        path.quadTo(z * sw, sh, 2.0f * z * sw, sh);

        // right
        GeneralPath path2 = new GeneralPath();

        // The right brace mirrors the left but is drawn from bottom to top, so its start lies next
        // to the left brace's end along the bottom edge.
        path2.moveTo((1.0f - 2.0f * z) * sw, sh);
        path2.quadTo((1.0f - z) * sw, sh, (1.0f - z) * sw, (1.0f - z) * sh);

        path2.lineTo((1.0f - z) * sw, (float) (0.5 + z) * sh);
        path2.quadTo((1.0f - z) * sw, 0.5f * sh, sw, 0.5f * sh);
        path2.quadTo((1.0f - z) * sw, 0.5f * sh, (1.0f - z) * sw, (float) (0.5 - z) * sh);

        path2.lineTo((1.0f - z) * sw, z * sh);
        path2.quadTo((1.0f - z) * sw, 0.0f, (1.0f - 2.0f * z) * sw, 0.0f);

		// this shape
        GeneralPath path1 = new GeneralPath();

        // Appending with connect set to true joins the left brace's bottom end to the right
        // brace's start with a straight line, and closePath then joins the right brace's top end
        // back to the left brace's start, enclosing the area between the braces.
        path1.append(path.getPathIterator(null), true);
        path1.append(path2.getPathIterator(null), true);

        path1.closePath();

        parts[1] = path;
        parts[2] = path2;

        parts[0] = path1;
    }

    @Override
    public final Color colorOf(int drawIndex, Color paint)
    {
		Color p = null;

		// Part 0, the joined region, gets no color; every other index gets the given paint.
		switch (drawIndex)
		{
		case 0:
			{
				p = null;
			}
			break;

		default:
			{
				p = paint;
			}
			break;
		}

		return p;
	}

    @Override
    public final Object pickItem(int drawIndex, Color foreground, FillPaint paint)
    {
        Object retVal = null;

        // Parts 1 and 2 get no item; part 0 and any other index get the fill paint, or the
        // foreground when there is no fill paint.
        switch (drawIndex)
		{
        case 1:
			{
				retVal = null;
			}
			break;

        case 2:
			{
				retVal = null;
			}
			break;

		default:
            {
                retVal = (paint != null) ? (Object) paint : foreground;
            }
            break;
		}

		return retVal;
    }

    @Override
    public final double[]	getRatios()
	{
		return BracePairShape.ratios;
	}

    static final  double[]  ratios = new double[] { 0.07d, 0.055d, 0.825d, 0.951d };
}
