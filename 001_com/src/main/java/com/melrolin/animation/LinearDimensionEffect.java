/*
 * Gives one size per frame by moving width and height in a straight line from their start values
 * to their end values; DimensionalEffect.apply asks for each frame's size and checks isCentered to
 * decide whether to add centring offsets.
 */
package com.melrolin.animation;

import com.melrolin.util.geom.MutableDimension;
import java.awt.geom.Dimension2D;

/**
 * A <code>DimensionalEffect</code> that interpolates width and height
 * linearly from start to end values.
 */
class LinearDimensionEffect
  extends DimensionalEffect {

  final double startWidth;
  final double endWidth;
  final double startHeight;
  final double endHeight;
  final boolean centered;

  /**
   * Arguments come as start and end width, then start and end height, unlike the width-then-height
   * order of DimensionalEffect.create.
   */
  LinearDimensionEffect(
    double theStartWidth, double theEndWidth,
    double theStartHeight, double theEndHeight,
    boolean isCentered) {
    startWidth = theStartWidth;
    endWidth = theEndWidth;
    startHeight = theStartHeight;
    endHeight = theEndHeight;
    centered = isCentered;
  }

  /*---------------------------------------------------------------+
 | Implementation of DimensionalEffect                            |
 +---------------------------------------------------------------*/
  @Override
  public final Dimension2D computeSize(int i, int max) {
    // Width and height share one progress value t, so for a start width of 10, an end width of 30
    // and a t of 0.5, the width is 20.
    double t = FrameMath.progress(i, max);
    // Each call builds a new dimension, so the samples never share one object.
    return new MutableDimension(
      startWidth + (endWidth - startWidth) * t,
      startHeight + (endHeight - startHeight) * t);
  }

  @Override
  public final boolean isCentered() {
    return centered;
  }
}
