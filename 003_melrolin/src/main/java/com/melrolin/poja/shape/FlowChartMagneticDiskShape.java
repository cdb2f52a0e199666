/*
 * Builds a cylinder from two overlapping parts. Part 1 is the top ellipse alone. Part 0 unites a
 * rectangle, a bottom ellipse and that same top ellipse into the full outline.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

public class FlowChartMagneticDiskShape extends CompositeShape {
  private final static double[] ratios = new double[] { 0, .315, 1, .5 };

  @Override
  final void initShapes() {
    parts = new Shape[2];
    parts[1] = new Ellipse2D.Float(0, 0, width, 0.25f * height);
    // The rectangle runs from 0.125 to 0.875 of the height, the centres of the two quarter-height
    // ellipses. Its sides therefore meet each ellipse at its widest point.
    parts[0] = new Area(new Rectangle2D.Float(0, 0.125f * height, width, .75f * height));
    ((Area) parts[0]).add(new Area(new Ellipse2D.Float(0, .75f * height, width, .25f * height)));
    ((Area) parts[0]).add(new Area(parts[1]));
  }

  @Override
  public final double[] getRatios() {
    return ratios;
  }
}
