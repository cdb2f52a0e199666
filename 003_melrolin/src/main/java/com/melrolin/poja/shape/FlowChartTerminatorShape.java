/*
 * Builds a rounded rectangle that fills the box, with arcs 30% of the width across and the full
 * height tall, so both ends are fully rounded.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

public class FlowChartTerminatorShape extends ComputedShapeBase
{
  static final double[] ratios = { 0.0471D, 0.145D, 0.906D, 0.71D };
  
  @Override
  final Shape createShape () { 
    return new RoundRectangle2D.Double(0.0D, 0.0D, this.width, this.height, this.width * 0.3D, this.height); }
  
  @Override
  public final double[] getRatios()
  {
    return ratios;
  }
}
