package com.melrolin.animation;

/**
 * A <code>Timing</code> that uses a quadratic ramp up for its effect.
 */
class RampUpEffect
  extends MotionCurve {

  /**
   * Create a ramp up <code>Timing</code> with quadratic function.
   */
  RampUpEffect() {
    super();
  }

  /**
   * Computes the quadratic ramp-up value for the given frame.
   */
  @Override
  public final double valueAt(double start, int i, int max) {
    // max is clamped to at least 1.
    max = Math.max(max, 1);
    if (max == 1) return start;
    // Acceleration from rest that covers start by frame max - 1.
    double to = 2.0d * (start - 0.0d * (max - 1)) / ((max - 1) * (max - 1));
    return displacement(0.0d, to, i);
  }
}
