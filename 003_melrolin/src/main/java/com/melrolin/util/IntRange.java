package com.melrolin.util;

/**
 * A run of ints from a low end to a high end, both included, as IntRangeSet gives them; the low
 * end is kept as width and the high end as height.
 */
public class IntRange {

  public int width;
  public int height;

  /**
   * The bounds are stored in the order given and are not checked. new IntRange(3, 7) covers 3 to
   * 7.
   */
  public IntRange(int low, int high) {
    width = low;
    height = high;
  }

  public final int getWidth() {
    return width;
  }

  public final int getHeight() {
    return height;
  }

  public final String toString() {
    return "[" + width + "," + height + "]";
  }
}
