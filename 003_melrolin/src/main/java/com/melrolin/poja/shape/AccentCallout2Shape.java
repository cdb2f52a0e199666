/*
 * Builds a callout as a rectangle plus a pointer polyline through three points. The points come
 * from six adjustable parameters, each resolved in coordinate from a default given in absolute
 * units. prepare fills four parts: the box, a bounds box covering the box and the pointer, a
 * vertical line at the third point's x, and the polyline. createArea turns only the box into an
 * area. resolveItem and colorOf choose paints per part index, some depending on isEnabled, while
 * getOffset and getOrigin derive an angle and an anchor from the pointer points.
 */
package com.melrolin.poja.shape;

import com.melrolin.poja.DataReader;
import com.melrolin.slides.FillPaint;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class AccentCallout2Shape extends CutoutShape

{
    @Override
    final void prepare()
    {
        float w = width, h = height;

        parts = new Shape[4];

        parts[0] = new Rectangle2D.Float(0, 0, width, height);

		float xx0 = coordinate(0);
		float yy0 = coordinate(1);

		float xx1 = coordinate(2);
		float yy1 = coordinate(3);

		float xx2 = coordinate(4);
		float yy2 = coordinate(5);

		GeneralPath path = new GeneralPath();

		path.moveTo(xx0, yy0);
		path.lineTo(xx1, yy1);
		path.lineTo(xx2, yy2);

		parts[3] = path;
		// The line runs the full height at the third point's x and is lengthened by half a percent
		// past the bottom; with h 200 it ends at y 201.
		parts[2] = new Line2D.Float(xx2, 0, xx2, 1.005f * h);

        // Each min includes 0 and each max includes the box size, so the bounds always contain the
        // rectangle at the origin as well as the three pointer points.
        double minx = DataReader.min(xx0, xx1, xx2, 0);
        double miny = DataReader.min(yy0, yy1, yy2, 0);

        double maxx = DataReader.max(xx0, xx1, xx2, w);
        double maxy = DataReader.max(yy0, yy1, yy2, h);

        // bounds covering both the rectangle and the pointer
        maxx += Math.abs(minx);
        maxy += Math.abs(miny);

        // Because minx and miny are never above 0, adding their absolute value gives maxx − minx,
        // so the last two arguments are a width and height; a pointer reaching x −30 in a box 100
        // wide yields x −30 and width 130.
        parts[1] = new Rectangle2D.Float((float) minx, (float) miny, (float) maxx, (float) maxy);
    }

    @Override
    final Area createArea()
    {
		// Only the plain rectangle becomes the area, so the pointer and the vertical line never
		// enlarge it.
		Shape s = parts[0];

		return new Area(s);
    }

    /**
     * Turns parameter index 0 to 5 into an absolute coordinate: even indexes are x values scaled
     * by width and odd ones y values scaled by height. Each default is written in absolute units
     * and divided by the matching size so getScaledParam receives a fraction, and the returned
     * fraction is multiplied back; with width 100 the default for index 0 is the fraction −0.3,
     * which gives −30 if returned unchanged.
     */
    private float coordinate(int param)
    {
        // defaults
        float min_w = -30;
        float inc_h =  53;

        float min_w_1 = -12;
        float inc_h_1 =   9;

        float min_w_2 =  -6;
        float inc_h_2 =   9;

		float value = 0;

        switch (param)
        {
        case 0:
            {
                value = getScaledParam(0, min_w / width);
                value *= width;
            }
            break;

        case 1:
            {
                value = getScaledParam(1, inc_h / height);
                value *= height;
            }
            break;

        case 2:
            {
                value = getScaledParam(2, min_w_1 / width);
				value *= width;
            }
            break;

        case 3:
            {
                value = getScaledParam(3, inc_h_1 / height) * height;
            }
            break;

        case 4:
            {
                value = getScaledParam(4, min_w_2 / width) * width;
            }
            break;

        case 5:
        // Any index other than 0 to 4 falls through here and reads parameter 5 as a y value.
        default:
            {
                value = getScaledParam(5, inc_h_2 / height) * height;
            }
            break;
        }

        return value;
	}

    /**
     * Chooses the paint object for a part index: index 0 gets the fill paint when one is given and
     * otherwise the background, index 3 the foreground only while enabled, indexes 4 and 5 the
     * foreground, and every other index null.
     */
    @Override
    public final Object resolveItem(int param, Color foreground, Color background, FillPaint fillPaint)
    {
        Object item = null;

		switch (param)
		{
        case 0:
			{
				item = (fillPaint != null) ? (Object) fillPaint : (Object) background;
            }
            break;

        case 3:
            {
                item = isEnabled() ? (Object) foreground : (Object) null;
            }
            break;

        case 4:

        case 5:
            {
                item = foreground;
            }
            break;
		}

		return item;
    }

    /**
     * Returns the given color for index 2 and, for index 3, only while the shape is disabled;
     * every other index yields null. Together with resolveItem, index 3 gets either an item or a
     * color from these two methods, never both.
     */
    @Override
    public Color  colorOf(int param, Color defaultColor)
    {
        Color result = null;

		switch (param)
		{
        case 2:
            {
                result = defaultColor;
            }
            break;

        case 3:
            {
                result = isEnabled() ? null : defaultColor;
			}
            break;
		}

        return result;
    }

    @Override
    final double getOffset(boolean reference)
    {
        double offset = 0;

		if (reference)
		{
			// For the reference case only the direction matters: π/2 when the first point lies
			// left of the second, otherwise −π/2.
			offset = (coordinate(0) < coordinate(2)) ? (Math.PI / 2) : (-Math.PI / 2);
		}
		else
		{
			double val0 = coordinate(0);
			double val1 = coordinate(1);

			double val2 = coordinate(2);
			double val3 = coordinate(3);

			// Slope of the segment between the first two points; if both share an x, the double
			// division gives an infinite value and atan returns ±π/2.
			double inv = (val1 - val3) / (val0 - val2);

			offset = Math.atan(inv);
			offset += Math.PI / 2;

			// atan only covers (−π/2, π/2), so adding π when the first point is left of the second
			// extends the result to the full circle; a first point at (0,0) and second at (10,10)
			// gives π/4 + π/2 + π = 1.75π.
			if (val0 < val2)
			{
				offset += Math.PI;
			}

			if (reference)
			{
				offset -= Math.PI;
			}
		}

		return offset;
	}

    @Override
    final Point2D getOrigin(boolean reference)
    {
		Point2D org = null;

		// The reference origin is the third pointer point and the other origin is the first; both
		// are recomputed from the parameters on each call.
		if (reference)
		{
			float x2 = coordinate(4);
			float y2 = coordinate(5);
			org = new Point2D.Float(x2, y2);
		}
		else
		{
			float x0 = coordinate(0);
			float y0 = coordinate(1);
			org = new Point2D.Float(x0, y0);
		}

        return org;
    }

    @Override
    final int getMainIndex()
    {
        // Index 3 is the pointer polyline built in prepare.
        return 3;
    }
}
