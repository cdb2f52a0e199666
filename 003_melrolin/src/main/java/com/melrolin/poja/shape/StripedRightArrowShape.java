/*
 * Builds a right arrow with two thin stripes behind its tail, merging two rectangles and a
 * seven-point polygon into one Area.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import com.melrolin.util.geom.FloatPolygon;

public class StripedRightArrowShape extends AreaShape {
    static final double[] defaults = { 0.156, 0.25, 0.721, 0.5 };

    @Override
    public final double[] getRatios() {
        return defaults;
    }

    @Override
    final Shape createShape() {
        float middle = getScaledParam(0, 0.75f) * width;
        float span = getScaledParam(1, 0.25f) * height;
        // span insets the shaft from top and bottom; at the default 0.25 the shaft and stripes
        // fill the middle half of the height, and the head begins at 0.75 of the width.
        float h2 = height - 2 * span;
        Rectangle2D.Float r1 = new Rectangle2D.Float(0, span, 0.031f * width, h2);
        Rectangle2D.Float r2 = new Rectangle2D.Float(0.062f * width, span, 0.0637f * width, h2);
        float[] xPoints = {0.157f * width, middle, middle, width, middle, middle, 0.157f * width};
        float[] yPoints = {span, span, 0.0f, 0.5f * height, height, height - span, height - span};
        FloatPolygon p = new FloatPolygon(xPoints, yPoints, xPoints.length);
        Area a = new Area(r1);
        a.add(new Area(r2));
        a.add(new Area(p));
        return a;
    }
}
