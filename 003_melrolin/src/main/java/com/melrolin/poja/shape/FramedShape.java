/*
 * Base for shapes drawn as a bevelled frame of five parts: an inner rectangle and four mitred edge
 * strips whose width is parameter 0 times the smaller side. fillFrame creates the parts, and
 * indexIterator draws the inner part first, then top, left, bottom and right. pickItem shades the
 * top and left lighter, the bottom darker and the right darker still. setCrop rescales the five
 * parts and then calls the empty onBoundsChanged hook for subclasses.
 */
package com.melrolin.poja.shape;

import com.melrolin.slides.FillPaint;
import com.melrolin.util.geom.FloatPolygon;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class FramedShape extends CompositeShape {
  /**
   * Indices follow fillFrame: 0 inner, 1 top, 4 left, 3 bottom, 2 right.
   */
  static final List drawOrder = Collections.unmodifiableList(Arrays
      .asList(new Object[] { new Integer(0),
                             new Integer(1), new Integer(4),
                                             new Integer(3),
                             new Integer(2) }));
  static final double[] ratios = new double[] { 0.144, 0.15, 0.712, 0.7 };

  protected final float inset(float w, float h) {
    // With the fallback 0.0625 the factor is 1 - 0.125 - 0.245 = 0.63. A 200 by 100 shape gives
    // 63.
    double inset = 1.0f - 2.0f * getScaledParam(0, 0.0625f) - 0.245;
    return (float) (inset * (w < h ? w : h));
  }

  /**
   * Centres a square of side inset in the bounds. For 200 by 100 this gives offsetX = (200 - 63) /
   * 2 = 68.5 and offsetY = 18.5.
   */
  protected final float offsetX(float w, float h) {
    return (float) ((w - inset(w, h)) / 2.0);
  }

  protected final float offsetY(float w, float h) {
    return (float) ((h - inset(w, h)) / 2.0);
  }

  final void fillFrame(Shape[] array, float width, float height) {
    fillFrame(array, width, height, getScaledParam(0, 0.0625f));
  }

  final void fillFrame(Shape[] array, float width, float height, float frameWidth) {
    // Arrays shorter than five are left untouched without any error.
    if (array.length < 5)
      return;
    // For 200 by 100 at 0.0625, fw = 6.25, and the inner rectangle is 6.25, 6.25, 187.5 by 87.5.
    float fw = width < height ? frameWidth * width : frameWidth * height;
    array[0] = new Rectangle2D.Float(fw, fw, width - 2 * fw, height - 2 * fw);
    // Each strip is a trapezoid running from an outer edge to the inner rectangle's edge, so
    // adjacent strips meet along the diagonals.
    array[1] = new FloatPolygon(new float[] { 0, width,
                                  width - fw, fw }, new float[] { 0, 0,
                                                                  fw, fw }, 4);
    array[2] = new FloatPolygon(new float[] { width, width - fw,
                                          width - fw, width }, new float[] { 0, fw,
                                                                            height - fw, height }, 4);
    array[3] = new FloatPolygon(new float[] { 0, width,
                                  width - fw, fw }, new float[] { height, height,
                                                                  height - fw, height - fw }, 4);
    array[4] = new FloatPolygon(new float[] { 0, fw,
                                  fw, 0 }, new float[] { 0, fw,
                                                         height - fw, height }, 4);
  }

  public void onBoundsChanged(float width, float height) {
  }

  @Override
  public void setCrop(float cropLeft, float cropTop, float cropRight, float cropBottom) {
    Shape[] s = new Shape[5];
    // Needs parts to hold at least five shapes, otherwise arraycopy throws. Only indices 0 to 4
    // are rescaled and written back.
    System.arraycopy(parts, 0, s, 0, 5);
    s = scaleShapes(s, cropLeft, cropTop, cropRight, cropBottom);
    System.arraycopy(s, 0, parts, 0, s.length);

    // Runs after the parts are replaced, so subclasses see the new geometry.
    onBoundsChanged(width, height);
  }

  @Override
  public Object pickItem(int index, Color color, FillPaint fillPaint) {
    Object ret = null;
    switch (index) {
      case 0:
        ret = fillPaint != null? fillPaint : color;
        break;
      case 1:
      case 4:
        // With a null colour, indices 1 to 4 return null. For example, Color(250, 250,
        // 250).brighter() caps at 255 on every channel, so the base colour is kept.
        if (color != null) {
          Color brighter = color.brighter();
          int factor = 5;
          // keep the base color when brightening reaches near-white
          if (255 - brighter.getRed() <= factor && 255 - brighter.getGreen() <= factor && 255 - brighter.getBlue() <= factor)
            ret = color;
          else
            ret = brighter;
        }
        break;
      case 3:
        if (color != null)
          ret = color.darker();
        break;
      default: // and 2
        if (color != null)
          ret = color.darker().darker();
        break;
    }
    return ret;
  }


  @Override
  Iterator indexIterator() {
    return drawOrder.iterator();
  }

  @Override
  public int getIndex() {
    return 1;
  }


  @Override
  public double[] getRatios() {
    return ratios;
  }


}
