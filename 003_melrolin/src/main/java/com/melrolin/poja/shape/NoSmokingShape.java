/*
 * Builds a ring crossed by a bar. The outer ellipse fills the box; an inner ellipse inset by
 * fraction t of each side is subtracted. A band of thickness t times the shorter side, turned
 * along the box diagonal and clipped to the outer ellipse, is added back.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

public class NoSmokingShape extends AreaShape
{
  static final double[] ratios = { 0.144D, 0.15D, 0.712D, 0.7D };
  
  @Override
  final Shape createShape () {
    float t = getScaledParam(0, 0.125F);
    // A zero thickness is raised to a tiny value so the band keeps a non-zero height.
    if (t == 0.0F) t = 1.0E-007F;
    Area outside = new Area(new Ellipse2D.Double(0.0D, 0.0D, this.width, this.height));
    Ellipse2D.Double inside = new Ellipse2D.Double(t * this.width, t * this.height, 
      (1.0F - 2.0F * t) * this.width, 
      (1.0F - 2.0F * t) * this.height);
    double band_size = t * Math.min(this.width, this.height);
    

    // Angle of the box diagonal; e.g. a 100x100 box gives π/4. The band is 1.5 times the longer
    // side, so it reaches past the ellipse before clipping.
    double angle = Math.atan((double) this.height / this.width);
    AffineTransform rect2 = AffineTransform.getRotateInstance(angle);
    Area band = new Area(new Rectangle2D.Double(0.0D, -band_size / 2.0D, 
      1.5D * Math.max(this.width, this.height), band_size));
    band.transform(rect2);
    band.intersect(outside);
    outside.subtract(new Area(inside));
    outside.add(new Area(band));
    
    return outside;
  }
  
  @Override
  public final double[] getRatios()
  {
    return ratios;
  }
}
