package com.melrolin.v500;

/**
 * Rectangle held as its edges: left and top inclusive, right and bottom exclusive. ImIrgb uses
 * it as its clip.
 */
class ImRect extends ImBase
{
  int clipLeft, clipTop, clipRight, clipBottom;

  /** True if the rectangle holds no pixel. */
  final boolean isEmpty()
  {
    return clipLeft >= clipRight || clipTop >= clipBottom;
  }

  /**
   * Sets this rectangle to the intersection of a and b.
   * @return true if the intersection is not empty
   */
  final boolean intersects(ImRect a, ImRect b)
  {
    clipLeft = Math.max(a.clipLeft, b.clipLeft);
    clipTop = Math.max(a.clipTop, b.clipTop);
    clipRight = Math.min(a.clipRight, b.clipRight);
    clipBottom = Math.min(a.clipBottom, b.clipBottom);
    return !isEmpty();
  }
}
