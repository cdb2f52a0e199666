/*
 * Draws a blob inside the box: a straight edge from the right side up to the top, then three
 * quadratic curves back to the start, with each point scaled by width and height and passed
 * through ShapeUtil.pathToShape. getRatios gives the inner-box fractions for getRatioRect.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class BlobShape extends ComputedShapeBase
{
  static final double[] ratios = { 0.144D, 0.15D, 0.712D, 0.7D };
  
  @Override
  final Shape createShape () {
    GeneralPath shape = new GeneralPath();
    shape.moveTo(1.0F * this.width, 0.766F * this.height);
    shape.lineTo(0.619F * this.width, 0.0F * this.height);
    shape.quadTo(0.239F * this.width, 0.0F * this.height, 0.104F * this.width, 0.318F * this.height);
    shape.quadTo(0.0F * this.width, 0.624F * this.height, 0.329F * this.width, 0.832F * this.height);
    
    shape.quadTo(0.694F * this.width, 1.0F * this.height, 1.0F * this.width, 0.766F * this.height);
    
    return ShapeUtil.pathToShape(shape);
  }
  
  @Override
  public final double[] getRatios()
  {
    return ratios;
  }
}
