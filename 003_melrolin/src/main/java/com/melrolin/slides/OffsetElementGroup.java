package com.melrolin.slides;

import com.melrolin.misc.SlideWriter;

import java.awt.geom.Point2D;

/**
 * Center offsetting element group that corrects the ordinate on group
 * centers if that was set previously.
 */
class OffsetElementGroup extends ElementGroup {

  /** The vertical offset. */
  Double offsetY;

  /** Whether to apply the offset to the group's center. */
  boolean applyOffset;

  /**
   * Create an offsetting element group.
   *
   * @param source the slide writer
   */
  public OffsetElementGroup(final SlideWriter source) {
    super(source);
    // No offset applies until offsetY is set.
    offsetY = null;
    applyOffset = true;
  }

  /** {@inheritDoc} */
  @Override
  public final Point2D getCenter() {
    Point2D lp = super.getCenter();
    // Only y is replaced. A centre of (50,40) with offset 12 becomes (50,12).
    if (applyOffset && offsetY != null) {
      lp.setLocation(lp.getX(), offsetY.doubleValue());
    }
    return lp;
  }

}
