/*
 * Holds one stream's settings (speed, selection, frame rate, overhead percentage, width and
 * height) and converts them to and from a pipe-separated string. serialize writes the six fields
 * in a fixed order, and parse reads them back in that same order. The order and extras values are
 * not part of the string.
 */
package com.melrolin.ui;

import java.util.StringTokenizer;
import java.util.Vector;

public class StreamSettings {

  private int speed;
  private boolean selected;
  private String frameRate;
  private int networkOverhead;
  private Vector extras = null;
  private Vector extrasList = null;
  private int order = 1;
  private int width = 0;
  private int height = 0;

  public final void setSpeed(int i) {
    speed = i;
  }

  public final void setSelected(boolean flag) {
    selected = flag;
  }

  public final void setFrameRate(String s) {
    frameRate = s;
    // A frame rate of "0" is stored as the localized STILL text, so no stored frame rate is ever
    // "0". s must not be null.
    if (frameRate.equals("0"))
      frameRate = PlayerWindow.lookupString("STILL");
  }

  public final void setNetworkOverhead(int i) {
    networkOverhead = i;
  }

  public final void setWidth(int i) {
    width = i;
  }

  public final void setHeight(int i) {
    height = i;
  }

  public final int getSpeed() {
    return speed;
  }

  public final boolean isSelected() {
    return selected;
  }

  public final String getFrameRate() {
    return frameRate;
  }

  public final int getNetworkOverhead() {
    return networkOverhead;
  }

  public final int getWidth() {
    return width;
  }

  public final int getHeight() {
    return height;
  }

  public final double computeRemaining() {
    // The overhead is a percentage of speed, and what remains is rounded to one decimal: speed 56
    // with overhead 10 gives 56 - 5.6 = 50.4.
    double d = ((double) networkOverhead / (double) 100) * (double) speed;
    return (double) ((int) Math.round(((double) speed - d) * 10D)) / 10D;
  }

  public final String serialize() {
    return speed + "|" + selected + "|" + frameRate + "|" + networkOverhead + "|" + width + "|" + height;
  }

  /**
   * Fields are read in serialize order, and each one is optional from the end; a string that is
   * cut short leaves the later fields at their defaults. A speed, overhead, width or height token
   * that is not an integer throws NumberFormatException. Because StringTokenizer skips empty
   * tokens, an empty field shifts the later ones left.
   */
  public static final StreamSettings parse(String s) {
    StreamSettings mzstreamsettings = new StreamSettings();
    StringTokenizer stringtokenizer = new StringTokenizer(s, "|");
    if (stringtokenizer.hasMoreTokens()) {
      mzstreamsettings.setSpeed((new Integer(stringtokenizer.nextToken())).intValue());
      if (stringtokenizer.hasMoreTokens()) {
        mzstreamsettings.setSelected((new Boolean(stringtokenizer.nextToken())).booleanValue());
        if (stringtokenizer.hasMoreTokens()) {
          String s2 = stringtokenizer.nextToken();
          // A token that matches "1" or one of the ConversionSettings rates, ignoring case, is
          // replaced by that rate's own spelling; any other token passes through unchanged.
          String s1 = s2;
          if (s2.compareToIgnoreCase("1") == 0)
            s1 = "1";
          else if (s2.compareToIgnoreCase(ConversionSettings.lowFrameRate) == 0)
            s1 = ConversionSettings.lowFrameRate;
          else if (s2.compareToIgnoreCase(ConversionSettings.midFrameRate) == 0)
            s1 = ConversionSettings.midFrameRate;
          else if (s2.compareToIgnoreCase(ConversionSettings.upperFrameRate) == 0)
            s1 = ConversionSettings.upperFrameRate;
          else if (s2.compareToIgnoreCase(ConversionSettings.str24) == 0)
            s1 = ConversionSettings.str24;
          // Going through setFrameRate turns a stored "0" back into the STILL text.
          mzstreamsettings.setFrameRate(s1);
          if (stringtokenizer.hasMoreTokens()) {
            mzstreamsettings.setNetworkOverhead((new Integer(stringtokenizer.nextToken())).intValue());
            if (stringtokenizer.hasMoreTokens()) {
              mzstreamsettings.setWidth((new Integer(stringtokenizer.nextToken())).intValue());
              if (stringtokenizer.hasMoreTokens())
                mzstreamsettings.setHeight((new Integer(stringtokenizer.nextToken())).intValue());
            }
          }
        }
      }
    }
    return mzstreamsettings;
  }

  public final String toString() {
    return "Speed: " + speed + " - Selected: " + selected + " - Frame Rate: " + frameRate + " - Network Overhead: " +
        networkOverhead + " - Width: " + width + " - Height: " + height;
  }

  public final Vector getExtras() {
    return extras;
  }

  public final void setOrder(int i) {
    order = i;
  }

  public final void setExtras(Vector vector) {
    extras = vector;
  }

  public StreamSettings() {
  }

}
