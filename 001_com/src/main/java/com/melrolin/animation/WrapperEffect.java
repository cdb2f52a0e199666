package com.melrolin.animation;

import java.awt.geom.Dimension2D;

/**
 * <code>WrapperEffect</code> is an <code>Animation</code> that reverses another
 * <code>Animation</code> in time.
 */
public class WrapperEffect implements FrameAnimation {

  private FrameAnimation inner = null;

  /**
   * Wrap another <code>Animation</code>.
   *
   * @param anim Animation to wrap
   */
  public WrapperEffect(FrameAnimation anim) {
    if (anim == null) {
      throw new NullPointerException();
    }
    inner = anim;
  }

  /*---------------------------------------------------------------+
 | Implementation of Animation                                    |
 +---------------------------------------------------------------*/
  /**
   * Delegate sample production to the wrapped <code>Animation</code>,
   * reversing the result.
   */
  public final Timeline apply(int currentFrame, int requestedFrameCount,
                              FrameState initialState, Dimension2D scaleFactor) {
    // The wrapped animation runs with the same arguments, and only the order of its samples is
    // reversed.
    return inner.apply(currentFrame, requestedFrameCount,
      initialState, scaleFactor).reversed();
  }
}
