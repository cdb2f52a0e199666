package com.melrolin.animation;

/**
 * A linear <code>Timing</code>.
 */
class LinearRampEffect
  extends MotionCurve {

  /**
   * Creates a new linear ramp effect timing.
   */
  LinearRampEffect() {
    super();
  }

  @Override
  public final double valueAt(double start, int i, int max) {
    // Scales start linearly by the fraction through the samples.
    return start * FrameMath.progress(i, max);
  }

}
