/*
 * Builds a left-pointing callout by mirroring RightArrowCalloutShape.buildCurve horizontally and
 * moving it back to the origin.
 */
package com.melrolin.poja.shape;

import com.melrolin.util.geom.FloatPolygon;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class LeftArrowCalloutShape extends ComputedShapeBase
{
  static final double[] ratios = { 0.333D, 0.0D, 0.66D, 1.0D };
  
  @Override
  final Shape createShape() { float ctrlX1 = getScaledParam(0, 0.333F);
    float ctrlY1 = getScaledParam(1, 0.25F);
    float ctrlX2 = getScaledParam(2, 0.165F);
    float ctrlY2 = getScaledParam(3, 0.375F);
    
    // Horizontal parameters are passed as 1 minus the value so they count from the other side once
    // mirrored; e.g. the default 0.333 becomes 0.667.
    FloatPolygon s = RightArrowCalloutShape.buildCurve(this.width, this.height, 
      1.0F - ctrlX1, ctrlY1, 1.0F - ctrlX2, ctrlY2);
    
    Shape mirrored = AffineTransform.getScaleInstance(-1.0D, 1.0D).createTransformedShape(s);
    Rectangle2D r = mirrored.getBounds2D();
    // Mirroring puts the shape at negative x. Translating by the bounds' minimum puts its left
    // edge back at zero.
    return AffineTransform.getTranslateInstance(-r.getX(), -r.getY())
      .createTransformedShape(mirrored);
  }
  
  @Override
  public final double[] getRatios()
  {
    return ratios;
  }
}
