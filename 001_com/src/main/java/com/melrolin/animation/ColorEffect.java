package com.melrolin.animation;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.List;

/**
 * <code>ColorEffect</code> interpolates between sets of RGB colors based
 * on the current frame number and a <code>FrameState</code>. New colors
 * will be set for either the fill or the pen depending on
 * how it is instantiated.
 */
public abstract class ColorEffect implements FrameAnimation {

  // 1 = fill colour, 2 = pen colour
  private int mode = 1;

  /**
   * Makes a new ColorEffect.
   *
   * @param mode 1 for the fill colour, 2 for the pen colour
   */
  protected ColorEffect(int mode) {
    this.mode = mode;
  }

  /**
   * Computes the color for a given frame.
   */
  protected abstract Color computeColor(
    int frame, int count, FrameState initial);

  protected final int getMode() {
    return mode;
  }

  /**
   * Produces one colour per sample. Mode 2 writes the pen colour track, and mode 1 or any other
   * value writes the fill colour track.
   */
  public Timeline apply(int currentFrame, int requestedFrameCount,
                        FrameState initialState, Dimension2D dimension) {
    int totalFrames = FrameMath.scaledFloor(currentFrame, requestedFrameCount);
    List samples = new ArrayList(totalFrames);
    for (int frame = 0; frame < totalFrames; frame++) {
      Color sample;
      try {
        // A subclass that reads a missing fill colour without checking throws
        // NullPointerException, and this turns that into a null sample instead of aborting the
        // whole timeline.
        sample = computeColor(frame, totalFrames, initialState);
      } catch (NullPointerException e) {
        // A missing colour yields a null sample.
        sample = null;
      }
      samples.add(sample);
    }
    switch (getMode()) {
      case 1:
        return Timeline.ofFillColour(samples);
      case 2:
        return Timeline.ofPenColour(samples);
    }
    return Timeline.ofFillColour(samples);
  }

  /*---------------------------------------------------------------+
  | ColorEffect factory methods                                    |
  +---------------------------------------------------------------*/
  public static final FrameAnimation fadeBetween(int mode, int requestedFrameCount,
                                            final Color from, final Color to) {
    return new ColorLerp(mode, requestedFrameCount, from, to);
  }

  public static final FrameAnimation fadeTo(int mode, int requestedFrameCount, final Color to) {
    return new ColorSwitch(mode, requestedFrameCount, to);
  }
}
