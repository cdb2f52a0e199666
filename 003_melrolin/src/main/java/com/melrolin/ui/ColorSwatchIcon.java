/*
 * An 11-by-11 Swing icon that draws a beveled color square. When highlighted, which is the
 * default, the color sits inside a black frame; otherwise the whole square uses the system control
 * color. Darker right and bottom lines and brighter top and left lines give the bevel.
 */
package com.melrolin.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.Icon;

public class ColorSwatchIcon implements Icon {

  static final int ICON_WIDTH = 11;
  static final int ICON_HEIGHT = 11;

  private Color color = Color.orange;
  private boolean highlighted = true;

  public final int getIconHeight() {
    return ICON_HEIGHT;
  }

  public final int getIconWidth() {
    return ICON_WIDTH;
  }

  // paints the icon for the swatch
  public final void paintIcon(Component c, Graphics g, int x, int y) {
    Color originalColor = g.getColor();
    Color colorScheme = isHighlighted() ? color : SystemColor.control;
    int cx1 = x + 1;
    int cy1 = y + 1;
    // With x at 0 the inner corners are 1 and 9, so the fill covers pixels 1 to 8 and the bevel
    // lines lie on 1 and 9.
    int cx2 = x + getIconWidth() - 2;
    int cy2 = y + getIconHeight() - 2;

    g.setColor(isHighlighted() ? Color.black : SystemColor.control);
    g.fillRect(x, y, getIconWidth(), getIconHeight());

    g.setColor(colorScheme);
    g.fillRect(cx1, cy1, cx2 - cx1, cy2 - cy1);

    g.setColor(colorScheme.darker());
    g.drawLine(cx2, cy1, cx2, cy2);
    g.drawLine(cx1, cy2, cx2, cy2);

    g.setColor(colorScheme.brighter());
    g.drawLine(cx1, cy1, cx2, cy1);
    g.drawLine(cx1, cy1, cx1, cy2);

    // Restores the caller's color so painting the icon leaves the Graphics color as it was.
    g.setColor(originalColor);
  }

  // constructor
  public ColorSwatchIcon(Color color) {
    this.color = color;
  }

  public final void setColor(Color color) {
    this.color = color;
  }

  public final Color getColor() {
    return color;
  }

  public final void setHighlighted(boolean on) {
    highlighted = on;
  }

  public final boolean isHighlighted() {
    return highlighted;
  }

}
