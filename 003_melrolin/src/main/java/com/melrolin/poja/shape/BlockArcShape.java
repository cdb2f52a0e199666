/*
 * Builds a block arc as a pie slice of the box with a centered ellipse cut out, leaving a thick
 * ring segment. Parameter 0 sets the start angle through its negation, and parameter 1 sets the
 * inner ellipse's size. Rotation and flips are applied around the box center, and identityShape
 * ignores its argument and returns the size rectangle.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

public class BlockArcShape extends ComputedShapeBase

{
    @Override
    final Shape createShape()
    {
        // Parameter 0 defaults to 180 and is negated to give the start angle.
        float start, degrees = getParam(0, 180);

        start = -degrees;

        // normalize the start angle to [0, 360)
        while (start <    0) start += 360;
        while (start >= 360) start -= 360;

        // The sweep is chosen by the quadrant of the start and is never positive. A parameter of
        // 180 gives start 180 and sweep −(360 − 2·90) = −180; a parameter of 45 gives start 315
        // and sweep −(180 − 2·45) = −90.
        if (start < 90.0f)
        {
            degrees = - (360 - 2 * (90 - start));
        }
        else if (start < 180.0f)
        {
            degrees = - (180 - 2 * (180 - start));
        }
        else if (start < 270.0f)
        {
            degrees = - (360 - 2 * (270 - start));
        }
        else
        {
            degrees = - (180 - 2 * (360 - start));
        }

        float ww = width;
        float hh = height;

        float offset = getScaledParam(1, 0.25f);

        Arc2D arc = new Arc2D.Float
        (
            0, 0,
            ww,
            hh,

            start,
            degrees,

            Arc2D.PIE
        );

        // The hole is centered on the box and spans 2·offset of each side, so the default 0.25
        // leaves a hole half the box's width and height; an offset of 0.5 or more makes the hole
        // cover the whole pie.
        Ellipse2D ellipse = new Ellipse2D.Double((0.5 - offset) * ww, (0.5 - offset) * hh, offset * 2.0f * ww, offset * 2.0f * hh);

        Area area =  new Area(arc);

        area.subtract(new Area(ellipse));

        return area;
    }

    @Override
    public final void setRotation(double degrees)
    {
        // Rotation pivots on the box center rather than the origin.
        applyRotationAt(degrees, (float) (width / 2d), (float) (height / 2d));
    }

    @Override
    public final void setFlips(boolean flipHorizontal, boolean flipVertical)
    {
        applyFlipAt(flipHorizontal, flipVertical, (float) (width / 2d), (float) (height / 2d));
    }

    @Override
    final  Shape  identityShape(Shape shape)
    {
        shape = getSizeRect();

        return shape;
    }

    @Override
    public final double[]	getRatios()
	{
		return BlockArcShape.ratios;
	}

    static final  double[]  ratios = new double[] { 0d, 0d, 1d, 0.5d };
}
