package com.melrolin.poja.shape;

import java.awt.Color;

public class PaletteShape
    extends WedgeShape {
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
