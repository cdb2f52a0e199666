package com.melrolin.animation;

import com.melrolin.util.NoOpSinks;
import java.awt.Color;

/**
 * <code>ColorFadeEffect</code> fades from the initial fill color to
 * a target color, based on the current frame number and a
 * <code>FrameState</code>.
 */
public class ColorFadeEffect extends ColorEffect {

  Color target;

  /**
   * Makes a new ColorEffect that fades between the initial and given
   * target colors.
   *
   * @param target The color to fade to.
   */
  public ColorFadeEffect(Color target) {
    super(1);
    this.target = target;
  }

  /**
   * Method to compute color for a given time frame.
   */
  @Override
  protected final Color computeColor(
    int toIndex, int sampleCount, FrameState arg) {
    // The ratio runs from 0 to 1 over the samples. For example, 4 samples give
    // 0, 1/3, 2/3 and 1, so the last sample reaches the target colour.
    final double frameRatio = sampleCount > 1
      ? (double) toIndex / (double) (sampleCount - 1)
      : 1.0;
    // If no color exists, leave it that way.
    Color c = arg.getFillColour();
    if (c == null) {
      NoOpSinks.consumeText(this, "return null");
      return null;
    } else {
      int r1 = c.getRed();
      int g1 = c.getGreen();
      int b1 = c.getBlue();

      int r2 = target.getRed();
      int g2 = target.getGreen();
      int b2 = target.getBlue();

      // Blend color values over the time interval to produce new color.
      return new Color(
        (int) ((double) r1 * (1.0 - frameRatio) + (double) r2 * frameRatio),
        (int) ((double) g1 * (1.0 - frameRatio) + (double) g2 * frameRatio),
        (int) ((double) b1 * (1.0 - frameRatio) + (double) b2 * frameRatio));
    }
  }
}
