/*
 * Draws an arrow with a horizontal leg along the bottom and an upright near the right that carries
 * a triangular head at the top. The arrow is a closed path in the unit square and is then scaled
 * to the bounds. Parameter 0 sets the head's left corner, parameter 1 the upright's right edge,
 * and parameter 2 the height of the head's base.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class BentUpArrowShape extends ComputedShapeBase {
  static final double[] ratios = new double[] { 0, 0.667, 0.856, 0.333 };

  @Override
  final Shape createShape() {
    float mx = 0.4f;
    mx = getScaledParam(0, mx);

    float inx = 0.85f;
    inx = getScaledParam(1, inx);

    float my = 0.33f;
    my = getScaledParam(2, my);

    // This is the thickness of both the leg and the upright. With the fallbacks 0.4 and 0.85 it is
    // 1 - 0.4 - 2 * 0.15 = 0.3, so the upright spans x 0.55 to 0.85. Its centre, 0.7, then lies
    // under the tip at (1 + 0.4) / 2.
    float oblique = 1 - mx - 2 * (1 - inx);
    GeneralPath p = new GeneralPath();
    p.moveTo(mx, my);
    p.lineTo((1 + mx) / 2, 0);
    p.lineTo(1, my);
    p.lineTo(inx, my);
    p.lineTo(inx, 1);
    p.lineTo(0, 1);
    p.lineTo(0, 1 - oblique);
    p.lineTo(inx - oblique, 1 - oblique);
    p.lineTo(inx - oblique, my);
    p.lineTo(mx, my);
    p.closePath();

    // Up to here every point is a unit fraction, so one scale maps the whole path onto the bounds.
    return AffineTransform.getScaleInstance(width, height).createTransformedShape(p);
  }

  @Override
  public final double[] getRatios() {
    return ratios;
  }
}
