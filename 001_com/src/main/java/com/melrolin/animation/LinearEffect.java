package com.melrolin.animation;

/**
 * A <code>ScalarEffect</code> that interpolates linearly from a start
 * value to an end value.
 */
class LinearEffect
  extends ScalarEffect {

  final double start;
  final double end;

  LinearEffect(double theStart, double theEnd) {
    start = theStart;
    end = theEnd;
  }

  @Override
  public final double computeValue(int i, int max, FrameState state) {
    // The fraction of the way through the samples decides the interpolated value.
    double t = FrameMath.progress(i, max);
    return start + (end - start) * t;
  }
}
