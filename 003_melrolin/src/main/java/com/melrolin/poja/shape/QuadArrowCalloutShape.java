/*
 * Builds a 24-vertex polygon with an arrowhead pointing out of the middle of each side and two
 * arms crossing at the centre. Parameter 0 places the barbs, parameter 1 sets the inset of the arm
 * edges, and parameter 2 sets how far each head's base sits from its edge.
 */
package com.melrolin.poja.shape;

import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;

public class QuadArrowCalloutShape extends ComputedShapeBase {
  static final double[] ratios = new double[] { 0.1, 0.4, 0.8, 0.2 };

  @Override
  final Shape createShape() {
    float mx = 0.3f;
    mx = getScaledParam(0, mx);

    float my = .4f;
    my = getScaledParam(1, my);

    float inx = 0.2f;
    inx = getScaledParam(2, inx);

    // Each fraction is applied to the width for x and to the height for y, which keeps all four
    // arrows symmetric about both centre lines.
    float mxw = mx * width;
    float mxh = mx * height;
    float myw = my * width;
    float myh = my * height;
    float inxw = inx * width;
    float inxh = inx * height;
    float mx3 = (float) (0.5 * width);
    float my3 = (float) (0.5 * height);

    // The walk starts at the left tip and goes clockwise through the top, right and bottom tips.
    // xpts and ypts must both keep 24 entries. With the fallbacks on 100 by 100, the left head's
    // base is at x 20, its barbs at y 30 and 70, and the arm edges at y 40 and 60.
    float[] xpts = { 0, inxw, inxw, myw, myw, mxw, mx3,
                     width - mxw, width - myw, width - myw, width - inxw, width - inxw,
                     width, width - inxw, width - inxw, width - myw, width - myw,
                     width - mxw, mx3,
                     mxw, myw, myw, inxw, inxw };
    float[] ypts = { my3, mxh, myh, myh, inxh, inxh, 0,
                     inxh, inxh, myh, myh, mxh,
                     my3, height - mxh, height - myh, height - myh, height - inxh,
                     height - inxh, height, height - inxh, height - inxh, height - myh, height -
                     myh, height - mxh };
    return new FloatPolygon(xpts, ypts, xpts.length);
  }

  @Override
  public final double[] getRatios() {
    return ratios;
  }

}
