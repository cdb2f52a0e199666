/*
 * Draws an open brace outline that runs from the bottom-right corner to a point on the left edge
 * and back up to the top-right corner. Parameter 0 sets the depth of the curved ends and of the
 * curves around the point, and parameter 1 sets the point's height.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class LeftBraceShape extends ComputedShapeBase {
  static final double[] ratios = new double[] { 0.63, 0.026, 0.355, 0.951 };

  @Override
  final Shape createShape() {
    flagged = true;
    GeneralPath gp = new GeneralPath();

    float point = 0.1f;
    point = getScaledParam(0, point);

    float crp = 0.5f;
    crp = getScaledParam(1, crp);

    // With the fallbacks 0.1 and 0.5 on a height of 100, the straight runs at x = width / 2 cover
    // y 60 to 90 and 10 to 40, and the point sits at y 50.
    gp.moveTo(width, height);
    gp.quadTo(0.576f * width, height, 0.5f * width, (1 - point) * height);
    gp.lineTo(0.5f * width, (crp + point) * height);

    gp.quadTo(0.423f * width, crp * height, 0, crp * height);

    gp.quadTo(0.423f * width, crp * height, 0.5f * width, (crp - point) * height);
    gp.lineTo(0.5f * width, point * height);
    gp.quadTo(0.576f * width, 0, width, 0);
    return gp;
  }

  @Override
  public final double[] getRatios() {
    return ratios;
  }
}
