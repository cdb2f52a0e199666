/*
 * Builds a framed action button that carries a speaker glyph. The glyph is a six-point polygon
 * with three lines fanning out to its right. initShapes allocates the part array, lets the frame
 * fill its slots, then calls onBoundsChanged. That method rebuilds slots 5 to 8 from the inset and
 * the offsets. indexIterator draws these four slots after the frame's own draw order.
 */
package com.melrolin.poja.shape;

import com.melrolin.util.geom.FloatPolygon;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActionButtonSoundShape extends FramedShape
{
   static final double[] ratios = { 0.144, 0.15, 0.712, 0.7 };

   private static List indexList = null;

   @Override
   final void initShapes()
   {
      // The array must exist before fillFrame and onBoundsChanged write into it, and it must have
      // room for index 8.
      parts = new Shape[9];

      fillFrame(parts, width, height);
      onBoundsChanged(width, height);
   }

   @Override
   public final void onBoundsChanged(float width, float height)
   {
      final float range = inset(width, height);
      final float baseX = offsetX(width, height);
      final float baseY = offsetY(width, height);

      final float x3 = baseX + (0.3f * range);
      final float x4 = baseX + (0.6f * range);
      final float x5 = baseX + (0.73f * range);
      final float y2 = baseY + (0.127f * range);
      final float y3 = baseY + (0.3f * range);
      final float y4 = baseY + (0.5f * range);

      // The speaker runs from the left offset at y3 to x3, up to (x4, baseY), and down to (x4,
      // height - baseY). The lower half mirrors the upper, so the glyph is symmetric about the
      // vertical center.
      parts[5] = new FloatPolygon(
         new float [] { baseX, x3, x4, x4, x3, baseX },
         new float [] { y3, y3, baseY, height - baseY, height - y3, height - y3 },
         6);

      // All three lines start at x5 and end at the right offset. The top and bottom lines slope
      // outward by y3 - y2, and the middle one stays level at y4.
      parts[6] = new Line2D.Float(x5, y3, width - baseX, y2);
      parts[7] = new Line2D.Float(x5, y4, width - baseX, y4);
      parts[8] = new Line2D.Float(x5, height - y3, width - baseX, height - y2);
   }

   @Override
   final Iterator indexIterator()
   {
      // The list is built on the first call and then shared by every instance. Wrapping it as
      // unmodifiable keeps iterators from changing the shared order.
      if (indexList == null)
      {
         List il = new LinkedList(FramedShape.drawOrder);

         il.add(new Integer(5));
         il.add(new Integer(6));
         il.add(new Integer(7));
         il.add(new Integer(8));

         indexList = Collections.unmodifiableList(il);
      }

      return indexList.iterator();
   }

   @Override
   public final double[] getRatios()
   {
      return ratios;
   }
}
