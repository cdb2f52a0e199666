/*
 * Builds an up-pointing arrow callout by reusing the right-arrow callout's polygon with width and
 * height swapped. The polygon is rotated a quarter turn and moved back to the origin. The tip-end
 * and tail-far-side params are passed to buildCurve as complements.
 */
package com.melrolin.poja.shape;

import com.melrolin.util.geom.FloatPolygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class UpArrowCalloutShape extends ComputedShapeBase
{
   static final double[] ratios = { 0.0, 0.333, 1.0, 0.667 };

   @Override
   final Shape createShape()
   {
      float tipEndInset = getScaledParam(0, 0.333f);
      float tipFarSide = getScaledParam(1, 0.25f);

      float tailFarSide = getScaledParam(2, 0.165f);
      float tailEndInset = getScaledParam(3, 0.375f);

      FloatPolygon shape = RightArrowCalloutShape.buildCurve(
         height,
         width,
         1f - tipEndInset,
         tipFarSide,
         1f - tailFarSide,
         tailEndInset);

      // A -90 degree rotation maps (x, y) to (y, -x), so the rightward tip points up in y-down
      // screen space. The result then lies at negative y.
      Shape rotated = AffineTransform.getRotateInstance(Math.toRadians(-90.0)).createTransformedShape(shape);
      Rectangle2D bounds = rotated.getBounds2D();

      // Translating by the negated bounds origin places the rotated shape's top-left corner at (0,
      // 0).
      Shape moved = AffineTransform.getTranslateInstance(-bounds.getX(), -bounds.getY()).createTransformedShape(rotated);

      return moved;
   }

   @Override
   public final double[] getRatios()
   {
      return ratios;
   }
}
