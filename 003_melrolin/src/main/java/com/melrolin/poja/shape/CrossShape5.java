/*
 * Builds a twelve-point X-shaped cross scaled to the current width and height. A fresh path is
 * made on each createShape call, and getRatios reports fixed unit bounds.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class CrossShape5 extends ComputedShapeBase
{
  static final double[] unitBounds = new double[] {
      0.144, 0.150, 0.712, 0.700 };

  @Override
  final Shape createShape()
  {
    Shape part = null;
    GeneralPath body = new GeneralPath();
    // Coordinates are fractions of the box, symmetric about 0.498. With width 200 and height 100,
    // the first point is (30.6, 67.5), and the last lineTo returns to it.
    body.moveTo(width * 0.153f, height * 0.675f);
    body.lineTo(width * 0.320f, height * 0.843f);
    body.lineTo(width * 0.498f, height * 0.665f);
    body.lineTo(width * 0.672f, height * 0.839f);
    body.lineTo(width * 0.839f, height * 0.672f);
    body.lineTo(width * 0.665f, height * 0.498f);
    body.lineTo(width * 0.843f, height * 0.320f);
    body.lineTo(width * 0.675f, height * 0.153f);
    body.lineTo(width * 0.498f, height * 0.331f);
    body.lineTo(width * 0.320f, height * 0.153f);
    body.lineTo(width * 0.153f, height * 0.320f);
    body.lineTo(width * 0.331f, height * 0.498f);
    body.lineTo(width * 0.153f, height * 0.675f);
    part = ShapeUtil.toShape(body);
    return part;
  }

  @Override
  public final double[] getRatios()
  {
    return unitBounds;
  }
}
