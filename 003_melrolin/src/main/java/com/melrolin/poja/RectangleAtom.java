/*
 * A shape rectangle record that reads four little-endian 32-bit coordinates and exposes left, top,
 * width and height.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class RectangleAtom extends ShapeLeaf {
  private int left, top, right, bottom;

  @Override
  public final int readBody(ChainedInputStream di) {
    int position = getLength();

    left = DataReader.readInt32Le(di);
    top = DataReader.readInt32Le(di);
    right = DataReader.readInt32Le(di);
    bottom = DataReader.readInt32Le(di);
    // large coordinates are rescaled by 8 / 12700
    if(right >= 12700 && (left >= 12700 || left == 0 || left <= -12700)
        || bottom >= 12700 && (top >= 12700 || top == 0 || top <= -12700)) {
      // Rescaling applies when right (or bottom) is at least 12700 and its paired start is 0 or at
      // least 12700 in magnitude; for example right 127000 becomes 127000 * 8 / 12700 = 80.
      left = (left * 8) / 12700;
      right = (right * 8) / 12700;
      top = (top * 8) / 12700;
      bottom = (bottom * 8) / 12700;
    }
    // Here position holds the record length, not a stream offset, so the result is that length
    // plus 8.
    return position + 8;
  }

  @Override
  public final void dump() {
    System.out
        .println("(Top Left x, Top Left y, Bottom Right x, Bottom Right y)");
    System.out.println();
    System.out.println("Pixels:\t\t" + "Inches:");
    System.out.println(DataReader.padLeft(left / 8, 5) + "\t\t"
        + DataReader.formatHundredths((double) left / 576, 8));
    System.out.println(DataReader.padLeft(top / 8, 5) + "\t\t"
        + DataReader.formatHundredths((double) top / 576, 8));
    System.out.println(DataReader.padLeft(right / 8, 5) + "\t\t"
        + DataReader.formatHundredths((double) right / 576, 8));
    System.out.println(DataReader.padLeft(bottom / 8, 5) + "\t\t"
        + DataReader.formatHundredths((double) bottom / 576, 8));
  }

  public final int getLeft() {
    return left;
  }

  public final int getTop() {
    return top;
  }

  public final int getWidth() {
    return right - left;
  }

  public final int getHeight() {
    return bottom - top;
  }
}
