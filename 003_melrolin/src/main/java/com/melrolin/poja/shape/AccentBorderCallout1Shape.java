/*
 * Gives part 0 the passed colour as is, and every other index falls through to the inherited
 * callout colouring.
 */
package com.melrolin.poja.shape;

import java.awt.Color;

public class AccentBorderCallout1Shape
    extends AccentCallout1Shape {
  @Override
  public final Color colorOf(int index, Color color) {
    Color ret = null;
    switch (index) {
      case 0:
        ret = color;
        break;
      default:
        ret = super.colorOf(index, color);
        break;
    }
    return ret;
  }

}
