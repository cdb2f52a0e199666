/*
 * Builds a framed button shape whose sixth part is a pictogram outline drawn in unit coordinates
 * and fitted inside the frame. initShapes allocates six slots and passes the array to fillFrame.
 * It then calls onBoundsChanged, which fills slot 5. onBoundsChanged can run again later to
 * rebuild only slot 5 from a new width and height. indexIterator appends index 5 after the
 * inherited drawOrder, so the pictogram comes last.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActionButtonMovieShape extends FramedShape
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

    // The combined transform first scales a unit point by ins and then moves it by (ox, oy). With
    // ins 100, ox 10 and oy 20, the point (0.5, 0.5) lands at (60, 70).
    AffineTransform transform = AffineTransform.getScaleInstance(ins, ins);
    transform.preConcatenate(
        AffineTransform.getTranslateInstance(ox, oy));
    GeneralPath body = new GeneralPath();
    body.moveTo(0.005f, 0.246f);
    body.lineTo(0.005f, 0.440f);
    body.lineTo(0.070f, 0.440f);
    body.lineTo(0.094f, 0.417f);
    body.lineTo(0.111f, 0.417f);
    body.lineTo(0.111f, 0.717f);
    body.lineTo(0.787f, 0.717f);
    body.lineTo(0.787f, 0.617f);
    body.lineTo(0.894f, 0.617f);
    body.lineTo(0.952f, 0.676f);
    body.lineTo(0.994f, 0.676f);
    body.lineTo(0.994f, 0.305f);
    body.lineTo(0.952f, 0.305f);
    body.lineTo(0.911f, 0.346f);
    body.lineTo(0.787f, 0.346f);
    body.lineTo(0.787f, 0.305f);
    body.lineTo(0.746f, 0.263f);
    body.lineTo(0.087f, 0.263f);
    body.lineTo(0.070f, 0.246f);
    body.lineTo(0.005f, 0.246f);
    parts[5] = transform.createTransformedShape(body);
  }

  /**
   * This field is static, so the list is built on the first call and shared by every instance of
   * this class. It keeps drawOrder as it was at that moment.
   */
  private static List indexCache = null;

  @Override
  final Iterator indexIterator()
  {
    if (indexCache == null)
    {
      indexCache = new LinkedList(drawOrder);
      indexCache.add(new Integer(5));
      indexCache = Collections.unmodifiableList(indexCache);
    }
    return indexCache.iterator();
  }

  /**
   * The same static array is handed to every caller, so writing into it would change it for all
   * instances.
   */
  static final double[] ratios = new double[] {
      0.063, 0.063, 0.875, 0.875 };

  @Override
  public final double[] getRatios()
  {
    return ratios;
  }
}
