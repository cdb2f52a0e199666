/*
 * Gives a text shape an outline made of quadratic curves. The top edge waves twice between y 0 and
 * about 0.2 of the height, the right side is straight, and the bottom edge has two dips rising to
 * about 0.79 of the height.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class TextWave4Shape extends TextShape {
  @Override
  final Shape buildOutline() {
    GeneralPath gp = new GeneralPath();
    gp.moveTo(0 * width, 0.088f * height);
    gp.quadTo(0 * width, 0 * height, 0.101f * width, 0 * height);
    gp.quadTo(0.172f * width, 0f * height, 0.3f * width, 0.125f * height);
    gp.quadTo(0.417f * width, 0.213f * height, 0.507f * width, 0.095f * height);
    gp.quadTo(0.522f * width, 0 * height, 0.612f * width, 0 * height);
    gp.quadTo(0.699f * width, 0 * height, 0.766f * width, 0.102f * height);
    gp.quadTo(0.906f * width, 0.227f * height, width, 0.091f * height);
    // This is the only explicit straight edge; closePath draws the left side from (0, 0.922h) back
    // to (0, 0.088h).
    gp.lineTo(width, 0.908f * height);
    gp.quadTo(width, height, 0.924f * width, height);
    gp.quadTo(0.812f * width, height, 0.755f * width, 0.904f * height);
    gp.quadTo(0.59f * width, 0.79f * height, 0.53f * width, 0.904f * height);
    gp.quadTo(0.503f * width, height, 0.409f * width, height);
    gp.quadTo(0.304f * width, 0.97f * height, 0.263f * width, 0.911f * height);
    gp.quadTo(0.093f * width, 0.75f * height, 0f * width, 0.922f * height);
    gp.closePath();
    return gp.createTransformedShape(null);
  }
}
