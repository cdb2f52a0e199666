/*
 * A color entry made of red, green, blue and an index byte, read as four unsigned bytes from a
 * stream or passed in directly. An index of 0xfe means the RGB bytes are used as they are. Any
 * other index is resolved through a slide's color scheme.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;
import java.awt.Color;

class ColorAtom {

  int red;

  int green;

  int blue;

  int index;

  /**
   * Reads exactly four bytes in red, green, blue, index order; callers that count consumed bytes
   * must add 4 themselves.
   */
  public ColorAtom(ChainedInputStream di) {

    this.red = DataReader.readUnsignedByte(di);
    this.green = DataReader.readUnsignedByte(di);
    this.blue = DataReader.readUnsignedByte(di);
    this.index = DataReader.readUnsignedByte(di);
  }

  public ColorAtom(int r, int g, int b, int i) {

    this.red = r;
    this.green = g;
    this.blue = b;
    this.index = i;
  }

  public final int getIndex() {

    return index;
  }

  public final int getRed() {

    return red;
  }

  public final int getGreen() {

    return green;
  }

  public final int getBlue() {

    return blue;
  }

  public final String describe() {

    return "r: " + new Integer(red).toString()
        + " g: " + new Integer(green).toString()
        + " b: " + new Integer(blue).toString()
        + " index: " + new Integer(index).toString();
  }

  // index 0xfe marks an explicit RGB color; other values refer to the slide's scheme
  public final Color toColor(Slide slide) {
    Color color = null;
    if (index != 0xfe) {
      color = slide.getColor(getIndex());
    } else {
      color = new Color(red, green, blue);
    }

    return color;
  }

  /**
   * On a non-master slide, masterScheme chooses between the slide's own scheme and its master's,
   * while a master slide always uses its own; for example index 3 on a non-master slide with
   * masterScheme true gives getMasterSlide().getColor(3).
   */
  public final Color toColorWithMaster(Slide slide, boolean masterScheme) {
    Color color = null;
    if (getIndex() != 0xfe) {
      if (!slide.isMaster()) {
        if (!masterScheme) {
          color = slide.getColor(getIndex());
        } else {
          color = slide.getMasterSlide().getColor(getIndex());
        }
      } else {
        color = slide.getColor(this.getIndex());
      }
    } else {
      color = new Color(red, green, blue);
    }

    return color;
  }

  private java.awt.Color toAwtColor() {
    return new java.awt.Color(this.getRed(), this.getGreen(), this.getBlue());
  }

  @Override
  public final String toString() {
    return "PPTGRColorAtom: index=  0x"
        + Integer.toHexString(this.getIndex())
        + ", " + this.toAwtColor();
  }
}
