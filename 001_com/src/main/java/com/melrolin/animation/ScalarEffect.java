package com.melrolin.animation;

import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for <code>Animation</code> implementations that operate purely
 * with scalar values and have no logical relationship to a particular
 * <code>FrameState</code> beyond the familiar frame number and output
 * frame count idea.
 */
public abstract class ScalarEffect implements FrameAnimation {

  /**
   * Compute a scalar quantity for the current frame and state.
   *
   * @param frameIndex The 0-based index of the frame for which a value is
   *                   required.
   * @param maxFrames  The maximum number of frames in the animation.
   * @param ignored    The current set of attributes (usually ignored)
   * @return double The computed value for the frame.
   */
  protected abstract double computeValue(
    int frameIndex, int maxFrames, FrameState ignored);

  public Timeline apply(
      int currentFrame, int requestedFrameCount,
      FrameState initialState, Dimension2D scaleFactor) {
    int totalFrames = FrameMath.scaledFloor(currentFrame, requestedFrameCount);
    // One sample is computed per frame, with boxed values collected in order.
    List samples = new ArrayList(totalFrames);
    for (int frame = 0; frame < totalFrames; frame++) {
      double sample = computeValue(frame, totalFrames,
          initialState);
      samples.add(new Double(sample));
    }
    // Scalar samples always go to the rotation track.
    return Timeline.ofRotation(samples);
  }

  public static final FrameAnimation constant(double value) {
    return new ConstantEffect(value);
  }

  /**
   * Creates a scalar Animation whose values change linearly from one value
   * to another.
   *
   * @param from starting value
   * @param to   ending value
   * @return Animation
   */
  public static final FrameAnimation linear(double from, double to) {
    return new LinearEffect(from, to);
  }
}
