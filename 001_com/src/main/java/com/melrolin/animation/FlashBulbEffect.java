package com.melrolin.animation;

import java.awt.Color;

/**
 * The flash-bulb emphasis (effect code 30025): the fill colour brightens toward white over the
 * first half of the run and returns to the original colour over the second half (003 twin:
 * FlashBulbEmphasisEffect).
 */
public class FlashBulbEffect extends ColorEffect {

  public FlashBulbEffect() {
    super(1);
  }

  @Override
  protected final Color computeColor(int frame, int count, FrameState initial) {
    Color c = initial.getFillColour();
    if (c == null) {
      return null;
    }
    // At frame 5 of 10 the ratio is 0.5 and flash is 1, which gives white. At 0 and 10 the colour
    // is unchanged.
    double ratio = (double) frame / (double) count;
    // 0 at both ends, 1 in the middle
    double flash = 1.0 - Math.abs(2.0 * ratio - 1.0);
    // The casts truncate toward zero.
    return new Color((int) (c.getRed() + (255 - c.getRed()) * flash),
      (int) (c.getGreen() + (255 - c.getGreen()) * flash),
      (int) (c.getBlue() + (255 - c.getBlue()) * flash));
  }
}
