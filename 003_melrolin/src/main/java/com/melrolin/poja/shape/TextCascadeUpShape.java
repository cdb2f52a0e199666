/*
 * Gives a text shape a four-sided outline that rises to the right. Its left edge spans 0.154 of
 * the height down to the bottom, and its right edge spans from the top down to 0.483.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class TextCascadeUpShape extends TextShape {
  @Override
  final Shape buildOutline() {
    GeneralPath gp = new GeneralPath();
    gp.moveTo(0 * width, 0.154f * height);
    gp.lineTo(width, 0 * height);
    gp.lineTo(width, 0.483f * height);
    gp.lineTo(0 * width, height);
    gp.lineTo(0 * width, 0.154f * height);
    // Path2D returns an untransformed copy for a null transform.
    return gp.createTransformedShape(null);
  }
}
