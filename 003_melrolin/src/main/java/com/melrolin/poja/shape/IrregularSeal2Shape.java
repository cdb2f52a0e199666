/*
 * Builds a fixed 24-vertex jagged polygon that uses no parameters. Its unit coordinates span 0 to
 * 1 on both axes and are scaled by width and height.
 */
package com.melrolin.poja.shape;

import com.melrolin.poja.DataReader;
import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;

public class IrregularSeal2Shape extends ComputedShapeBase {
  static final double[] xs = new double[] { 0, 0.390625, 0.375, 0.5, 0.671875, 0.640625, 0.84375, 0.78125, 0.96875, 0.8125, 1, 0.78125, 0.828125, 0.640625, 0.609375, 0.484375, 0.390625, 0.359375, 0.21875, 0.25, 0, 0.171875, 0, 0.203125 };
  static final double[] ys = new double[] { 0.109375, 0.28125, 0.109375, 0.265625, 0, 0.25, 0.203125, 0.328125, 0.375, 0.484375, 0.609375, 0.59375, 0.828125, 0.671875, 0.90625, 0.6875, 1, 0.734375, 0.8125, 0.640625, 0.671875, 0.546875, 0.40625, 0.34375 };
  static final double[] ratios = new double[] { 0.211, 0.292, 0.567, 0.35 };

  @Override
  final Shape createShape() {
    // The polygon uses x.length points, so xs and ys must keep the same count; each has 24 now.
    double[] x = DataReader.scaleDoubles(xs, width);
    double[] y = DataReader.scaleDoubles(ys, height);

    return new FloatPolygon(x, y, x.length);
  }

  @Override
  public final double[] getRatios() {
    return ratios;
  }
}
