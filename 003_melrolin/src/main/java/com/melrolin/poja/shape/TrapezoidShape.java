/*
 * Builds a four-corner polygon with a full-width top and a narrower bottom, scaling fixed
 * fractions by the width and height fields.
 */
package com.melrolin.poja.shape;

import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;

public class TrapezoidShape extends ComputedShapeBase
{
  /**
   * Corners go top-left, top-right, bottom-right, bottom-left; with width 64 the bottom runs from
   * x 14 to x 50.
   */
  static final double[] xFractions = { 0.0D, 1.0D, 0.78125D, 0.21875D };
  static final double[] yFractions = { 0.0D, 0.0D, 1.0D, 1.0D };
  static final double[] ratios = { 0.2D, 0.0D, 0.6D, 1.0D };
  
  @Override
  final Shape createShape()
  {
    float[] xCoords = new float[xFractions.length];
    for (int i = 0; i < xCoords.length; i++)
      xCoords[i] = (float)(xFractions[i] * this.width);
    float[] yCoords = new float[yFractions.length];
    for (int i = 0; i < yCoords.length; i++) {
      yCoords[i] = (float)(yFractions[i] * this.height);
    }
    return new FloatPolygon(xCoords, yCoords, xCoords.length);
  }
  
  @Override
  public final double[] getRatios()
  {
    return ratios;
  }
}
