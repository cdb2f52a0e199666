package com.melrolin.animation;

/**
 * A <code>ScalarEffect</code> that yields the same value for every frame.
 */
class ConstantEffect
    extends ScalarEffect {

  final double value;

  ConstantEffect(double theValue) {
    value = theValue;
  }

  @Override
  public final double computeValue(int i, int max, FrameState state) {
    // Ignores the frame and the state entirely.
    return value;
  }

}
