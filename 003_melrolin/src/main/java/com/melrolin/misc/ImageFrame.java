/*
 * Holds one BufferedImage together with its integer frame delay, both in public mutable fields.
 */
package com.melrolin.misc;

import java.awt.image.BufferedImage;

class ImageFrame
{
  public BufferedImage image;
  public int frameDelay;

  public ImageFrame(BufferedImage image, int frameDelay)
  {
    this.image = image;
    this.frameDelay = frameDelay;
  }
}
