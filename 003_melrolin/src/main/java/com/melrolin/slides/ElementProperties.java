/*
 * Interface that reports an element's flags, counts, sizes, scale factors, thumbnail and raw data.
 * Its only mutator is setAlignment, which pairs with getAlignment.
 */
package com.melrolin.slides;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

public interface ElementProperties {
  int getCount();
  byte getAlignment();
  long getTimestamp();
  int getDepth();
  int getLevel();
  boolean isVisible();
  boolean isLocked();
  boolean isHidden();
  boolean isSelected();
  boolean isGrouped();
  boolean isAnimated();
  boolean isInteractive();
  boolean isRotated();
  BufferedImage getThumbnail();
  void setAlignment(byte align);
  boolean isFlipped();
  Dimension getSize();
  CropInsets getStyle();
  Dimension getPreferredSize();
  byte[] getData();
  boolean isEmbedded();
  boolean isFixed();
  boolean isUnderlined();
  float getScaleX();
  float getScaleY();
}
