/*
 * Builds a triangle with a flat top and its point at the bottom centre. It does this by scaling
 * the unit vertices in xs and ys by width and height into a FloatPolygon.
 */
package com.melrolin.poja.shape;

import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;

public class FlowChartMergeShape extends ComputedShapeBase {
  static final double[] xs = new double[] { 0, 1, 0.5 };
  static final double[] ys = new double[] { 0, 0, 1 };
  static final double[] ratios = new double[] { 0.25, 0, 0.5, 0.5 };

  @Override
  final Shape createShape() {
    // The polygon takes x.length points from both arrays, so xs and ys must stay the same length.
    float[] x = new float[xs.length];
    for (int i = 0; i < x.length; i++) {
      x[i] = (float) (xs[i] * width);
    }
    float[] y = new float[ys.length];
    for (int i = 0; i < y.length; i++) {
      y[i] = (float) (ys[i] * height);
    }
    return new FloatPolygon(x, y, x.length);
  }

  @Override
  public final double[] getRatios() {
    return ratios;
  }
}
