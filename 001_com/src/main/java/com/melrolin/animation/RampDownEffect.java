package com.melrolin.animation;

/**
 * A <code>Timing</code> that uses a quadratic ramp down for its effect.
 */
class RampDownEffect
    extends MotionCurve {

  /**
   * Create a ramp down <code>Timing</code> with quadratic function.
   */
  RampDownEffect() {
    super();
  }

  /**
   * Computes the quadratic ramp-down value for the given frame.
   */
  @Override
  public final double valueAt(double start, int i, int max) {
    max = Math.max(max, 1);
    if (max == 1) return start;
    // Acceleration that brings the ramp to rest at frame max - 1.
    double delta = 2.0d * (0.0d * (max - 1) - start) / ((max - 1) * (max - 1));
    // The base value is offset by -delta * (max - 1), so the ramp runs down from there.
    return displacement(-delta * (max - 1), delta, i);
  }
}
