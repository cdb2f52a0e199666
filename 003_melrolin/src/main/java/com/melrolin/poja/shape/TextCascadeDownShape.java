/*
 * Outlines a slanted four-sided text region. The top edge falls from the top-left corner to 0.145
 * of the height at the right. The left edge ends at 0.463 of the height, so the bottom edge rises
 * from the bottom-right corner toward the upper left.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class TextCascadeDownShape extends TextShape
{
   @Override
   final Shape buildOutline()
   {
      GeneralPath outline = new GeneralPath();

      outline.moveTo(0f * width, 0f  * height);
      outline.lineTo(1f * width, 0.145f * height);
      outline.lineTo(1f * width, 1f * height);
      outline.lineTo(0f * width, 0.463f * height);
      outline.lineTo(0f * width, 0f * height);

      // A null transform yields a new copy of the path rather than the path itself.
      return outline.createTransformedShape(null);
   }
}
