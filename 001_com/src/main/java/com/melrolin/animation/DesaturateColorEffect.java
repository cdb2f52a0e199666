package com.melrolin.animation;

import java.awt.Color;

/**
 * <code>DesaturateEffect</code> reduces saturation and brightness
 * of an RGB color by up to 30%.
 */
public class DesaturateColorEffect extends ColorEffect {

  /**
   * Makes a new ColorEffect.
   */
  public DesaturateColorEffect() {
    super(1);
  }

  /**
   * Method to compute color for a given time frame.
   */
  @Override
  protected final Color computeColor(int toIndex, int sampleCount, FrameState arg) {
    // There is no null check here, so a missing fill colour throws NullPointerException at getRed.
    Color c = arg.getFillColour();

    double frameRatio = (double) toIndex / (double) sampleCount;
    int r = c.getRed();
    int g = c.getGreen();
    int b = c.getBlue();
    float[] hsb = Color.RGBtoHSB(r, g, b, null);
    float h = hsb[0];
    float s = hsb[1];
    float v = hsb[2];
    // The 360 factors cancel out, so saturation falls by up to 30%. For example, 0.5 at ratio 0.5
    // becomes 0.425.
    float sat = (float) (s * 360.0f - s * 360.0f * 0.3f * frameRatio);
    // Brightness falls by the same proportion as saturation.
    float val = (float) (v * 360.0f - v * 360.0f * 0.3f * frameRatio);
    // Dividing by 360 turns both values back into the 0..1 range HSBtoRGB takes. The hue is
    // unchanged.
    int rgb = Color.HSBtoRGB(h, (sat / 360.0f), (val / 360.0f));

    return new Color(rgb);
  }
}
