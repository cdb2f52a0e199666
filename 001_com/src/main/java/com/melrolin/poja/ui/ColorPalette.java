/*
 * Holds shared Color constants for the interface. The private constructor prevents instances, so
 * the colors are only read statically.
 */
package com.melrolin.poja.ui;

import java.awt.Color;

public class ColorPalette {
   public static final Color BORDER_COLOR = new Color(83, 113, 147);
   public static final Color PANEL_BACKGROUND = new Color(237, 242, 247);
   public static final Color WHITE_COLOR = Color.WHITE;
   /**
    * This refers to the same Color object as PANEL_BACKGROUND, not a separate copy.
    */
   public static final Color LIGHT_PANEL_COLOR = PANEL_BACKGROUND;
   public static final Color DARK_BLUE_COLOR = new Color(42, 78, 123);
   private ColorPalette() {
   }
}
