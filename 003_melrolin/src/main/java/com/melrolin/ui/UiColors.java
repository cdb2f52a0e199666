/*
 * Color constants for the UI. DEFAULT_BACKGROUND refers to the same Color object as LIGHT_BLUE, so
 * redefining LIGHT_BLUE also changes the default background.
 */
package com.melrolin.ui;

import java.awt.Color;

/**
 * Predefined color definitions used in the UI
 */
public class UiColors {

    public static final Color MID_BLUE = new Color(83, 113, 147);
    public static final Color LIGHT_BLUE = new Color(237, 242, 247);
    public static final Color PURE_WHITE = Color.WHITE;
    public static final Color DEFAULT_BACKGROUND = LIGHT_BLUE;
    public static final Color DARK_BLUE = new Color(42,  78, 123);

    private UiColors() {
        // ensure non-instantiability
    }
}
