/*
 * Extends TextStyle with weight, alpha and AWT color accessors.
 */
package com.melrolin.slides;

import java.awt.Color;

@SuppressWarnings("WeakerAccess")
public interface Colored extends TextStyle {
    int getWeight();
    int getAlpha();
    Color getColor();
}
