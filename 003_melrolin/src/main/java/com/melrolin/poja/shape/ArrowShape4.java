/*
 * Builds a five-part arrow outline in unit coordinates and then scales it to width and height. The
 * parts are an outline, two vertical lines, a curled piece and that piece's mirror image.
 * initShapes reads indent (default 0.25) and arrowHeight (default 0.865) and passes them to
 * createShapes. getRatios derives its values from the same two params, and pickItem chooses a
 * paint for each part index.
 */
package com.melrolin.poja.shape;

import com.melrolin.slides.FillPaint;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

public class ArrowShape4 extends CompositeShape
{
   @Override
   public final Object pickItem (int index, Color shapeBg, FillPaint shapeFg)
   {
      Object cur = null;

      // Parts 0 to 2 take the fill paint, falling back to the background. Parts 3 and 4 take a
      // darker background, or null when there is no background.
      switch (index)
      {
         case 0:
         case 1:
         case 2:
            cur = (shapeFg != null) ? (Object) shapeFg : (Object) shapeBg;
            break;
         default:
            cur = (shapeBg != null) ? (Object) shapeBg.darker() : null;
            break;
      }

      return cur;
   }

   @Override
   final void initShapes()
   {
      final float indent = getScaledParam(0, 0.25f);
      final float arrowHeight = getScaledParam(1, 0.865f);

      parts = createShapes(width, height, indent, arrowHeight);
   }

   static final Shape[] createShapes (float width, float height, float indent, float arrowHeight)
   {
      // u = y where the outline steps out to the full width
      // m = y of the side notches
      float u = 1f - arrowHeight;
      float h = u;
      // m lies halfway between u and the bottom: with the defaults, u = 0.135 and m = 0.135 +
      // 0.4325 = 0.5675.
      float m = u + (arrowHeight / 2f);

      Shape[] shapes = new Shape [5];
      AffineTransform scaleIt = AffineTransform.getScaleInstance(width, height);

      GeneralPath linePath = new GeneralPath();
      // The path starts at the bottom-left corner and walks the bottom edge. It rounds the corners
      // at the indented inner body with quads of about 0.022.
      linePath.moveTo(0f, 1f);
      linePath.lineTo(0.103f + indent, 1f);
      linePath.quadTo(0.125f + indent, 1f, 0.125f + indent, 1f - 0.029f);
      linePath.lineTo(0.125f + indent, arrowHeight);
      linePath.lineTo(0.875f - indent, arrowHeight);
      linePath.lineTo(0.875f - indent, 1f - 0.029f);

      linePath.quadTo(0.875f - indent, 1f, 0.897f - indent, 1f);
      linePath.lineTo(1f, 1f);
      // The right notch cuts in to x = 0.875 at height m and then steps back out to full width at
      // h.
      linePath.lineTo(0.875f, m);
      linePath.lineTo(1f, h);
      linePath.lineTo(1f - indent, h);
      linePath.lineTo(1f - indent, 0f + 0.039f);

      linePath.quadTo(1f - indent, 0f, 0.978f - indent, 0f);
      linePath.lineTo(0f + indent + 0.022f, 0f);
      linePath.quadTo(0f + indent, 0f, 0f + indent, 0f + 0.030f);

      linePath.lineTo(0f + indent, h);
      linePath.lineTo(0f, h);
      // Returns to the start point without closePath.
      linePath.lineTo(0.125f, m);
      linePath.lineTo(0f, 1f);

      shapes[0] = ShapeUtil.normalize(scaleIt.createTransformedShape(linePath));
      // The vertical lines sit at the indent. With the defaults they run from 0.135 down to 0.865
      // + 0.03375 = 0.89875 of the height.
      shapes[1] = new Line2D.Float(
         indent * width, h * height,
         indent * width, (arrowHeight + (0.25f * u)) * height);
      shapes[2] = new Line2D.Float(
         (1f - indent) * width, h * height,
         (1f - indent) * width, (arrowHeight + (0.25f * u)) * height);

      // The path is reused for the curled piece at the lower left. That piece is bounded by
      // arrowHeight above and 1 - 0.25u below, and it is closed.
      linePath.reset();
      linePath.moveTo(0.125f + indent, arrowHeight);
      linePath.lineTo(0.125f + indent, 1f - (0.25f * u));
      linePath.quadTo(0.125f + indent , 1f - (0.50f * u), 0.103f + indent, 1f - (0.50f * u));
      linePath.lineTo(0f + indent + 0.022f, 1f - (0.50f * u));
      linePath.quadTo(0f + indent, 1f - (0.50f * u), 0f + indent, 1f - (0.75f * u));
      linePath.quadTo(0f + indent, arrowHeight, 0f + indent + 0.022f, arrowHeight);
      linePath.closePath();

      shapes[3] = ShapeUtil.normalize(scaleIt.createTransformedShape(linePath));

      // The transform mirrors about the vertical center line: shift by -width/2, negate x, shift
      // back. For example, x = 0 becomes -w/2, then w/2, then w. The input is already scaled, so
      // this works in pixel units.
      AffineTransform scaleFlipIt = AffineTransform.getTranslateInstance(-0.5 * width, 0.0);
      scaleFlipIt.preConcatenate(AffineTransform.getScaleInstance(-1.0, 1.0));
      scaleFlipIt.preConcatenate(AffineTransform.getTranslateInstance(0.5 * width, 0.0));

      shapes[4] = ShapeUtil.normalize(
         scaleFlipIt.createTransformedShape(shapes[3]));

      return shapes;
   }

   @Override
   public final double[] getRatios()
   {
      // The values are indent, 0, the width left after both indents, and arrowHeight. With the
      // defaults that gives 0.25, 0, 0.5 and 0.865.
      double[] ratios = new double [4];

      double indent = getScaledParam(0, 0.25f);

      ratios[0] = indent;
      ratios[1] = 0.0;
      ratios[2] = 1.0 - (indent * 2.0);

      ratios[3] = getScaledParam(1, 0.865f);

      return ratios;
   }
}
