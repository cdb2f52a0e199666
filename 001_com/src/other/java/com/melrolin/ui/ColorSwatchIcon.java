package com.melrolin.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.Icon;

/**
 * ColorSwatchIcon.java A small icon that represents a single color.
 */

/**
 * Icon that represents a single color. When not lit, it is drawn in
 * SystemColor.control.
 */
public class ColorSwatchIcon implements Icon {
    private Color fillColor = Color.orange;
    private boolean lit = true;

    public final int getIconHeight() {
        return 11;
    }

    public final int getIconWidth() {
        return 11;
    }

    /**
     * Specifies the graphics context on which the color box is drawn.
     * 
     * @param graphics
     *            The graphics context.
     */
    public final void paintIcon(Component component, Graphics graphics, int x,
            int y) {
        Color oldFillColor = graphics.getColor();
        Color newFillColor = isLit() ? fillColor : SystemColor.control;

        int xx2 = x + 1;
        // Corners of the inner area one pixel in from each edge; with an 11 pixel icon at x=0 the
        // inner span runs from 1 to 9.
        int xx3 = x + getIconWidth() - 2;
        int xx4 = y + 1;
        int xx5 = y + getIconHeight() - 2;

        // The whole 11x11 square is filled first and the inside painted over it, which leaves a
        // one pixel outline; unlit icons blend into the control colour.
        graphics.setColor(isLit() ? Color.black : SystemColor.control);
        // draw outline
        graphics.fillRect(x, y, getIconWidth(), getIconHeight());

        // fill inside
        graphics.setColor(newFillColor);
        // Width xx3 - xx2 is 8, so the fill covers pixels 1 to 8 and the shadow lines on 9 close
        // the inner box.
        graphics.fillRect(xx2, xx4, xx3 - xx2, xx5 - xx4);

        // Draw shadow on the inside
        graphics.setColor(newFillColor.darker());
        graphics.drawLine(xx3, xx4, xx3, xx5);
        graphics.drawLine(xx2, xx5, xx3, xx5);

        // Draw light on inside
        graphics.setColor(newFillColor.brighter());
        // Light lines are drawn after the shadow, so the shared corner pixels take the brighter
        // colour.
        graphics.drawLine(xx2, xx4, xx3, xx4);
        graphics.drawLine(xx2, xx4, xx2, xx5);

        // Restores the caller's colour so painting the icon leaves the graphics context unchanged.
        graphics.setColor(oldFillColor);
    }

    /**
     * Create a color swatch icon based on the specified color.
     * 
     * @param fillColor
     *            The color to display in the icon.
     */
    public ColorSwatchIcon(Color fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * Changes the fill color used to draw the icon.
     */
    public final void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public final Color getFillColor() {
        return this.fillColor;
    }

    public final void setLit(boolean lit) {
        this.lit = lit;
    }

    public final boolean isLit() {
        return this.lit;
    }
}
