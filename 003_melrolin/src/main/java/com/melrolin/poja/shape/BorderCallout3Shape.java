/*
 * Returns the passed colour as is for part 0 and defers every other index to the inherited callout
 * colouring.
 */
package com.melrolin.poja.shape;

import java.awt.Color;

public class BorderCallout3Shape
    extends Callout3Shape {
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
