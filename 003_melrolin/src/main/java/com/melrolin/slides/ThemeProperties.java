/*
 * Interface with query methods only. It reports a name and a rectangle as floats, typography flags
 * and metrics, a colour, a palette and colour model, and many array-valued groups such as colours,
 * sizes, alphas, margins, gradients and durations. The implementations decide the array lengths
 * and how the arrays relate. getStyleName and getLabelAt take an index, and getFont builds a
 * styled document for a given size.
 */
package com.melrolin.slides;

import java.awt.Color;
import java.awt.image.IndexColorModel;

public interface ThemeProperties {
  String getName();
  float getX();
  float getY();
  float getWidth();
  float getHeight();
  int[] getColors();
  int[] getSizes();
  int[] getAlphas();
  int[] getOffsets();
  String[] getLabels();
  String[] getHints();
  String[] getKeys();
  String[] getLocales();
  int[] getMargins();
  int[] getPaddings();
  int[] getOutlines();
  int[] getPositions();
  int[] getSpans();
  int[] getLeftIndents();
  int[] getTints();
  int[] getUnits();
  float[] getWeights();
  float[] getRatios();
  float[] getCurves();
  BulletStyle[] getFrames();
  TickMark[] getTracks();
  FillPaint[] getShadows();
  float getLineHeight();
  float getLetterSpacing();
  float getBaseline();
  float getTracking();
  int getRotation();
  boolean isBold();
  boolean isItalic();
  double getScale();
  float getOpacity();
  float getSpread();
  Color getColor();
  int getWeight();
  Color[] getPalette();
  FillPaint[] getGradients();
  long[] getDurations();
  float[][] getMatrices();
  int[] getIndices();
  int[] getExtras();
  String getFontName();
  String getFamily();
  SlideOptions[] getBorders();
  boolean isUnderlined();
  Colored[] getEffects();
  com.melrolin.text.StyledTextDocument getFont(float size);
  IndexColorModel getColorModel();
  String getStyleName(int index);
  String getLabelAt(int i);
}
