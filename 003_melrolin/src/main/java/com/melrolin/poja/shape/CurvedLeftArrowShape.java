/*
 * Mirrors the curved right arrow. It reads three params, builds the parts with the inherited
 * fillShapes, then reflects every part horizontally across the shape's width. The draw order is
 * parts 1 then 0.
 */
package com.melrolin.poja.shape;

import java.awt.geom.AffineTransform;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CurvedLeftArrowShape extends CurvedRightArrowShape
{
   static final double[] ratios = { 0.125, 0.175, 0.732, 0.551 };

   private static final List indexList = Collections.unmodifiableList(
      Arrays.asList(new Object[] {new Integer(1), new Integer(0)}));


   @Override
   final void initShapes()
   {
      float tipEndInset = getScaledParam(0, 0.5931473f);
      float tipFarSide = getScaledParam(1, 0.8888889f);

      final float tailInset = getScaledParam(2, 1f / 3f);
      // The tail param is passed on as its complement: the default 1/3 becomes 2/3.
      final float tailEndInset = 1f - tailInset;

      fillShapes(width, height, tipEndInset, tipFarSide, tailEndInset);

      // Scaling x by -1 and then shifting by width maps x to width - x, so x = 0 lands on width
      // and the bounds stay in place.
      AffineTransform mirrorIt = AffineTransform.getScaleInstance(-1d, 1d);
      mirrorIt.preConcatenate(AffineTransform.getTranslateInstance(width, 0.0));

      // The loop runs after fillShapes has filled parts, and it replaces each entry with its
      // mirrored copy.
      for (int i = 0; i < parts.length; i++)
      {
         parts[i] = mirrorIt.createTransformedShape(parts[i]);
      }
   }

   @Override
   final Iterator indexIterator()
   {
      return indexList.iterator();
   }

   @Override
   public final double[] getRatios()
   {
      return ratios;
   }
}
