package com.melrolin.animation;

import java.awt.Color;

/**
 * <code>HueShift120Effect</code> rotates the hue of
 * an RGB color by up to 120 degrees on the color wheel.
 */

public class HueShift120ColorEffect extends ColorEffect {

  /**
   * Makes a new ColorEffect.
   */
  public HueShift120ColorEffect() {
    super(1);
  }

  /**
   * Method to compute color for a given time frame.
   */
  @Override
  protected final Color computeColor(int toIndex, int sampleCount, FrameState arg) {
    // At ratio 1 the hue turns the full 120 degrees. At 0 the colour is unchanged.
    final double frameRatio = (double) toIndex / (double) sampleCount;
    // If no color exists, leave it that way.
    Color c = arg.getFillColour();
    if (c == null) {
      return null;
    } else {
      int r1 = c.getRed();
      int g1 = c.getGreen();
      int b1 = c.getBlue();
      float[] hsb = Color.RGBtoHSB(r1, g1, b1, null);
      float h = hsb[0];
      // The hue is worked in degrees here and turned back into a 0..1 fraction before HSBtoRGB.
      h = h * 360.0f;
      // The sum may exceed 360 degrees, so the remainder wraps it. For example, a hue of 300
      // degrees at ratio 0.5 gives 360, which wraps to 0.
      double hv = (h + (120.0 * frameRatio)) % 360.0;
      float hfloat = (float) (hv/360.0);
      // Saturation and brightness are passed through unchanged.
      return new Color(Color.HSBtoRGB(hfloat,hsb[1],hsb[2]));
    }
  }
}
