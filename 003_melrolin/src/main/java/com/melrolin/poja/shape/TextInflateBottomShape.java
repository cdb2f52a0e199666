/*
 * Traces a straight top with sides running down to 68.1% of the height, and a bottom that swells
 * to the full height through two quadratic curves meeting at the centre.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class TextInflateBottomShape extends TextShape
{
  @Override
  final Shape buildOutline()
  {
    GeneralPath g = new GeneralPath();
    g.moveTo(0.0F * this.width, 0.0F * this.height);
    g.lineTo(1.0F * this.width, 0.0F * this.height);
    g.lineTo(1.0F * this.width, 0.681F * this.height);
    g.quadTo(0.874F * this.width, 1.0F * this.height, 
      0.5F * this.width, 1.0F * this.height);
    g.quadTo(0.125F * this.width, 1.0F * this.height, 0.0F * this.width, 0.681F * this.height);
    
    g.closePath();
    // With a null transform, Path2D returns an untransformed copy of the path.
    Shape outlineShape = g.createTransformedShape(null);
    return outlineShape;
  }
}
