/*
 * Builds a plain rectangle filling the box and reports a ratio rectangle that is the whole box
 * pulled in by half the stroke width on every side.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class RectangleShape extends ComputedShapeBase

{
    @Override
    final Shape createShape()
    {
        Rectangle2D  rectFloat = new Rectangle2D.Float(0, 0, width, height);

        return rectFloat;
    }

    @Override
    public final Rectangle2D getRatioRect()
    {
        double ri[] = RectangleShape.ratios;

        double xx = x + ri[0] * width;
        double yy = y + ri[1] * height;

        double ww = ri[2] * width;
        double hh = ri[3] * height;

        Rectangle2D.Double rz = new Rectangle2D.Double(xx, yy, ww, hh);

        // inset by half the stroke width
        double inc = style.getWidth() / 2d;

        // With a 100 × 50 box and a stroke 4 wide, inc is 2, so the result is offset by 2 on each
        // axis and sized 96 × 46.
        rz.x += inc; rz.y += inc;
        rz.width -= 2d * inc; rz.height -= 2d * inc;

        return rz;
    }

    static final  double[]  ratios = new double[] { 0d, 0d, 1d, 1d };
}
