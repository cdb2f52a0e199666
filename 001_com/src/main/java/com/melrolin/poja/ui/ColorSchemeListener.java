/*
 * Recomputes the panel's four console colors whenever the observed property changes. It reads the
 * current colors of the panel's background and foreground buttons, passes each one's red, green
 * and blue values with factor 0.5 to DrawingMlUtils.shade, and hands the filled array to the
 * panel's setConsoleColors.
 */
package com.melrolin.poja.ui;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.melrolin.util.DrawingMlUtils;

class ColorSchemeListener implements PropertyChangeListener {
   final PlaybackConsolePanel panel;

   ColorSchemeListener(PlaybackConsolePanel panel) {
      this.panel = panel;
   }

   public final void propertyChange(PropertyChangeEvent event) {
      // slots 2 and 3 hold shades derived from the background and foreground colors
      Color[] colors = new Color[4];
      colors[0] = PlaybackConsolePanel.backgroundButtonOf(this.panel).getColor();
      // The array is reused for the foreground color below, after the background shade has been
      // computed from it.
      int[] rgb = new int[]{colors[0].getRed(), colors[0].getGreen(), colors[0].getBlue()};
      int[] backgroundShade = DrawingMlUtils.shade(rgb, 0.5D);
      colors[2] = new Color(backgroundShade[0], backgroundShade[1], backgroundShade[2]);
      colors[1] = PlaybackConsolePanel.foregroundButtonOf(this.panel).getColor();
      rgb[0] = colors[1].getRed();
      rgb[1] = colors[1].getGreen();
      rgb[2] = colors[1].getBlue();
      int[] foregroundShade = DrawingMlUtils.shade(rgb, 0.5D);
      colors[3] = new Color(foregroundShade[0], foregroundShade[1], foregroundShade[2]);
      // setConsoleColors applies only slots 0 and 1 to the swatch and buttons; the shades travel
      // in the array its property change reports.
      this.panel.setConsoleColors(colors);
   }
}
