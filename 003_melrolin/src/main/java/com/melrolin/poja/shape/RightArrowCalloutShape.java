/*
 * Builds a box on the left with an arrow pointing right out of its middle, as an 11-point polygon
 * in unit coordinates scaled to the bounds. Four parameters set the box width, the barb height,
 * the head's start and the shaft's half-width.
 */
package com.melrolin.poja.shape;

import com.melrolin.poja.DataReader;
import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;

public class RightArrowCalloutShape extends ComputedShapeBase {
  static final double[] ratios = new double[] { 0, 0, 0.66, 1 };

  static final FloatPolygon buildCurve(float width, float height, float ax, float ay, float bx, float by) {
    // On a 100 by 100 shape with the fallbacks, the box runs to x 66.7, the shaft covers y 37.5 to
    // 62.5, the head starts at x 83.5 with barbs at y 25 and 75, and the tip is at (100, 50).
    double[] x = { 0, ax, ax, bx, bx, 1, bx, bx, ax, ax, 0 };
    double[] y = { 0, 0, by, by, ay, 0.5, 1 - ay, 1 - by, 1 - by, 1, 1 };

    x = DataReader.scaleDoubles(x, width);
    y = DataReader.scaleDoubles(y, height);
    return new FloatPolygon(x, y, x.length);
  }

  @Override
  final Shape createShape() {
    float ax = 0.667f;
    ax = getScaledParam(0, ax);

    float ay = 0.25f;
    ay = getScaledParam(1, ay);

    float bx = 0.835f;
    bx = getScaledParam(2, bx);

    float by = 0.375f;
    by = getScaledParam(3, by);

    return buildCurve(width, height, ax, ay, bx, by);
  }

  @Override
  public final double[] getRatios() {
    return ratios;
  }
}
