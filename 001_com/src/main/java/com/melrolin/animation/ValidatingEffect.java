package com.melrolin.animation;

import java.awt.geom.Dimension2D;

/**
 * An <code>Animation</code> that runs a wrapped <code>Animation</code> and
 * then adds one more frame to the resulting <code>Timeline</code>.
 */
public class ValidatingEffect implements FrameAnimation {
  private FrameAnimation inner = null;

  public ValidatingEffect(FrameAnimation anim) {
    if (anim == null) {
      throw new NullPointerException();
    }
    inner = anim;
  }

  /*---------------------------------------------------------------+
 | Implementation of Animation                                    |
 +---------------------------------------------------------------*/
  public final Timeline apply(int currentFrame, int requestedFrameCount,
                              FrameState initialState, Dimension2D scaleFactor) {
    Timeline samples = inner.apply(currentFrame, requestedFrameCount,
      initialState, scaleFactor);
    // The returned timeline is always one frame longer than the wrapped animation's output.
    samples.addFrame();
    return samples;
  }
}
