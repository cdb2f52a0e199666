package com.melrolin.animation;

import java.awt.Color;

/**
 * <code>DarkenEffect</code> reduces the brightness of
 * an RGB color by up to 50% on the HSB scale.
 */
public class DarkenColorEffect extends ColorEffect {

  /**
   * Makes a new ColorEffect.
   */
  public DarkenColorEffect() {
    super(1);
  }

  /**
   * Method to compute color for a given time frame.
   */
  @Override
  protected final Color computeColor(int toIndex, int sampleCount, FrameState arg) {
    // There is no null check here. A missing fill colour throws NullPointerException, which apply
    // turns into a null sample.
    Color c = arg.getFillColour();

    // A toIndex equal to sampleCount gives ratio 1, which halves the brightness. A ratio above 1
    // darkens further.
    double frameRatio = (double) toIndex / (double) sampleCount;
    int r = c.getRed();
    int g = c.getGreen();
    int b = c.getBlue();
    float[] hsb = Color.RGBtoHSB(r, g, b, null);
    float h = hsb[0];
    float s = hsb[1];
    float originalBrightness = hsb[2];
    float brightPct = originalBrightness * 100.0f;
    // Brightness falls linearly by up to half. For example, 0.8 at ratio 0.5 becomes 0.6.
    float newB = (float) (brightPct - brightPct / 2.0f * frameRatio) / 100.0f;
    // Hue and saturation are kept as they were, so only the brightness changes.
    int rgb = Color.HSBtoRGB(h, s, newB);
    return new Color(rgb);
  }
}
