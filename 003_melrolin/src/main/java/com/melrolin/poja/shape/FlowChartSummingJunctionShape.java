/*
 * Splits the ellipse that fills the width-by-height box into four 90-degree pie wedges with edges
 * along the diagonals, so together they cover the whole ellipse.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.Arc2D;

public class FlowChartSummingJunctionShape extends CompositeShape
{
  @Override
  final void initShapes()
  {
    int x = 0;
    int y = 0;
    parts = new Shape[4];
    // Arc2D angles run counterclockwise from the 3 o'clock direction. Part 0 (45 to 135 degrees)
    // is therefore the top wedge, and the others follow left, bottom and right.
    parts[0] = new Arc2D.Float(x, y, width, height, 45f, 90f, Arc2D.PIE);
    parts[1] = new Arc2D.Float(x, y, width, height, 135f, 90f, Arc2D.PIE);
    parts[2] = new Arc2D.Float(x, y, width, height, 225f, 90f, Arc2D.PIE);
    parts[3] = new Arc2D.Float(x, y, width, height, 315f, 90f, Arc2D.PIE);
  }

  static final double[] unitBounds = new double[] {
      0.147, 0.147, 0.707, 0.707 };

  @Override
  public final double[] getRatios()
  {
    return unitBounds;
  }
}
