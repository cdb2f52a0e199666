/*
 * Builds a framed button shape whose slot 5 holds a U-turn arrow outline, scaled by inset and
 * shifted by offsetX and offsetY. initShapes allocates the slots, lets fillFrame fill the array,
 * and then relies on onBoundsChanged for slot 5. indexIterator lists index 5 after drawOrder, in a
 * list cached once per class.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActionButtonReturnShape extends FramedShape
{
  @Override
  final void initShapes()
  {
    parts = new Shape[6];
    fillFrame(parts, width, height);
    onBoundsChanged(width, height);
  }

  @Override
  public final void onBoundsChanged(float w, float h)
  {
    float ins = inset(w, h);
    float ox = offsetX(w, h);
    float oy = offsetY(w, h);

    AffineTransform transform = AffineTransform.getScaleInstance(ins, ins);
    transform.preConcatenate(
        AffineTransform.getTranslateInstance(ox, oy));
    GeneralPath body = new GeneralPath();
    // The path runs down the left arm and round the outer bottom curve. It then rises up the right
    // arm to the arrow head, whose tip is at (0.746, 0) between base points 0.500 and 0.992. It
    // returns along the inner curve to the start, so the arrow points up the right arm.
    body.moveTo(0.252f, 0.252f);
    body.lineTo(0.0f, 0.252f);
    body.lineTo(0.0f, 0.619f);
    body.quadTo(0.030f, 1.005f, 0.440f, 0.992f);
    body.quadTo(0.854f, 1.005f, 0.871f, 0.619f);
    body.lineTo(0.871f, 0.252f);
    body.lineTo(0.992f, 0.252f);
    body.lineTo(0.746f, 0.000f);
    body.lineTo(0.500f, 0.252f);
    body.lineTo(0.625f, 0.252f);
    body.lineTo(0.625f, 0.619f);
    body.quadTo(0.619f, 0.770f, 0.440f, 0.746f);
    body.quadTo(0.271f, 0.770f, 0.252f, 0.619f);
    body.lineTo(0.252f, 0.252f);
    body.closePath();
    parts[5] = transform.createTransformedShape(body);
  }

  private static List indexCache = null;

  @Override
  final Iterator indexIterator()
  {
    if (indexCache == null)
    {
      // This list is built only while the static cache is null, so drawOrder is read once for all
      // instances.
      indexCache = new LinkedList(drawOrder);
      indexCache.add(new Integer(5));
      indexCache = Collections.unmodifiableList(indexCache);
    }
    return indexCache.iterator();
  }

  static final double[] ratios = new double[] {
      0.063, 0.063, 0.875, 0.875 };

  @Override
  public final double[] getRatios()
  {
    return ratios;
  }
}
