/*
 * Builds a six-point chevron polygon from unit coordinates scaled to the box.
 */
package com.melrolin.poja.shape;

import com.melrolin.poja.DataReader;
import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;

public class ChevronShape extends ComputedShapeBase
{
  static final double[] unitBounds = new double[] {
      0.000, 0.000, 0.877, 0.958 };

  @Override
  final Shape createShape()
  {
    // w sets where the tip and notch sit: at 0.75 the tip edges start at x = 0.75 and the notch
    // reaches x = 0.25, both at half height.
    float w = getScaledParam(0, 0.75f);
    float h = 0.5f;
    double[] xPoints =
        { 0.000, w, 1.000, w, 0.000, 1.0f - w };
    double[] yPoints =
        { 0.000, 0.000, h, 1.000, 1.000, h };
    xPoints = DataReader.scaleDoubles(xPoints, width);
    yPoints = DataReader.scaleDoubles(yPoints, height);
    return new FloatPolygon(xPoints, yPoints, xPoints.length);
  }

  @Override
  public final double[] getRatios()
  {
    return unitBounds;
  }
}
