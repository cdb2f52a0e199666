/*
 * Default page settings: CropInsets of 1, 1, 1, 1 in backgroundColor, a zero size, zero depth and
 * rotation, and zero alignment, wrap and anchor modes.
 */
package com.melrolin.poja;

import com.melrolin.slides.CropInsets;
import java.awt.Dimension;

class PageDefaults
{
  public CropInsets backgroundColor;
  public Dimension size;
  public int depth;
  public int rotation;
  public byte alignH;
  public byte alignV;
  public byte wrapMode;
  public byte anchorMode;

  public PageDefaults()
  {
    rotation = 0;
    backgroundColor = new CropInsets(1f, 1f, 1f, 1f);
    size = new Dimension(0, 0);
    depth = 0;
    alignH = 0;
    alignV = 0;
    wrapMode = 0;
    anchorMode = 0;
  }
}
