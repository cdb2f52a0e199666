/*
 * Builds a closed path in absolute units that is symmetric about both centre lines. Pointed caps
 * meet the top and bottom centres, and a column joins them. Parameter 0 sets the column's inset
 * from each side as a fraction of the width, and parameter 1 sets each cap's depth as a fraction
 * of the height.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class CrossShape extends ComputedShapeBase {
  static final double[] ratios = new double[] { 0.251, 0.1, 0.5, 0.8 };

  @Override
  final Shape createShape() {
    // size of middle section. 0.25 with no param
    float mid = getScaledParam(0, 0.25f);
    float mx = mid * width;
    float my = getScaledParam(1, 0.25f) * height;
    GeneralPath gp = new GeneralPath();

    // For a 100 by 100 shape with both fallbacks of 0.25, the column spans x 25 to 75 and y 25 to
    // 75. Each cap spans the full width.
    gp.moveTo(width / 2, 0);
    gp.lineTo(0, my);
    gp.lineTo(mx, my);
    gp.lineTo(mx, height - my);
    gp.lineTo(0, height - my);
    gp.lineTo(width / 2, height);
    gp.lineTo(width, height - my);
    gp.lineTo(width - mx, height - my);
    gp.lineTo(width - mx, my);
    gp.lineTo(width, my);
    gp.closePath();

    return gp;
  }

  @Override
  public final double[] getRatios() {
    return ratios;
  }
}
