package com.melrolin.animation;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A <code>DimensionalEffect</code> changes the apparent size as well as
 * the offset of a target object.
 */
public abstract class DimensionalEffect implements FrameAnimation {

  /**
   * Computes the size for a given time frame.
   *
   * @param i   0-based index of desired size
   * @param max total frames of output sequence
   * @return Dimension2D the size for that frame
   */
  public abstract Dimension2D computeSize(int i, int max);

  /**
   * Return a boolean whether the effect should be centered in place around
   * the center point as the dimensions change.
   *
   * @return boolean isCentered
   */
  public abstract boolean isCentered();

  public Timeline apply(int currentFrame, int requestedFrameCount,
                        FrameState initialState, Dimension2D scaleFactor) {
    int totalFrames = FrameMath.scaledFloor(currentFrame, requestedFrameCount);
    List sizeSamples = new ArrayList(totalFrames);
    List offsetSamples = isCentered() ?
      new ArrayList(totalFrames) : null;
    for (int frame = 0; frame < totalFrames; frame++) {
      Dimension2D sample = computeSize(frame, totalFrames);
      sizeSamples.add(sample);
      if (isCentered()) {
        // Size samples act as scale factors on the initial size, and the offset keeps the centre
        // fixed. For example, width 100 at scale 1.5 gives an x offset of -25. Centred effects
        // require initialState to have a size.
        double xOffset = -(initialState.getSize().getWidth() * sample
          .getWidth() - initialState.getSize().getWidth()) / 2.0;
        double yOffset = -(initialState.getSize().getHeight() * sample
          .getHeight() - initialState.getSize().getHeight()) / 2.0;
        offsetSamples.add(new Point2D.Double(xOffset, yOffset));
      }
    }
    Timeline samples = Timeline.ofSize(sizeSamples);
    if (isCentered()) {
      // The location track carries the centring offsets.
      samples.setTrack(Timeline.LOCATION, offsetSamples);
    }
    return samples;
  }

  /**
   * Create a <code>DimensionalEffect</code> that linearly interpolates
   * between the from and to <code>Dimension2D</code> values.
   *
   * @param from       starting size
   * @param to         ending size
   * @param isCentered whether the size changes around the center
   * @return DimensionalEffect
   */
  public static final DimensionalEffect between(
    Dimension2D from, Dimension2D to, boolean isCentered) {
    return create(
      from.getWidth(), from.getHeight(), to.getWidth(), to.getHeight(),
        isCentered);
  }

  /**
   * Create a <code>DimensionalEffect</code> between the specified
   * <code>double</code> values.
   *
   * @param fromWidth  start width
   * @param fromHeight start height
   * @param toWidth    finish width
   * @param toHeight   finish height
   * @param centered   whether the size changes around the center
   * @return DimensionalEffect
   */
  public static final DimensionalEffect create(
      double fromWidth, double fromHeight,
      double toWidth, double toHeight, boolean centered) {
    return new LinearDimensionEffect(
            fromWidth, toWidth, fromHeight, toHeight, centered);
  }

}
