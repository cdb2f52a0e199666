package com.melrolin.animation;

import java.awt.Color;

/**
 * <code>HueShift240Effect</code> rotates the hue of
 * an RGB color by up to 240 degrees on the color wheel.
 */

public class HueShift240ColorEffect extends ColorEffect {

  /**
   * Makes a new ColorEffect.
   */
  public HueShift240ColorEffect() {
    super(1);
  }

  /**
   * Method to compute color for a given time frame.
   */
  @Override
  protected final Color computeColor(int toIndex, int sampleCount, FrameState arg) {
    final double frameRatio = (double) toIndex / (double) sampleCount;
    // There is no null check here. A missing fill colour throws NullPointerException, which apply
    // turns into a null sample.
    Color c = arg.getFillColour();
    int r1 = c.getRed();
    int g1 = c.getGreen();
    int b1 = c.getBlue();
    float[] hsb = Color.RGBtoHSB(r1, g1, b1, null);
    float h = hsb[0];
    h = h * 360.0f;
    // The remainder wraps the sum. For example, 200 degrees at ratio 1 gives 440, which wraps to
    // 80.
    double hv = (h + (240.0 * frameRatio)) % 360.0;
    float hfloat = (float) (hv/360.0);
    // Saturation and brightness are kept, so only the hue turns.
    return new Color(Color.HSBtoRGB(hfloat,hsb[1],hsb[2]));
  }

}
