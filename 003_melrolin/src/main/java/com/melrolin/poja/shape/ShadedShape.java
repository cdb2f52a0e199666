/*
 * Uses the passed colour unchanged for part 0 and defers every other index to the colouring of
 * LineShape2.
 */
package com.melrolin.poja.shape;

import java.awt.Color;

public class ShadedShape
    extends LineShape2 {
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
