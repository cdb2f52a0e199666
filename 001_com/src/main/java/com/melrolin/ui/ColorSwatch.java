package com.melrolin.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.JPanel;

/**
 * Preview of the playback console's colors (PlaybackConsolePanel): the console bar in its
 * background color with a play mark and a progress line in its foreground color. When disabled
 * it is drawn in the system control color, as ColorSwatchIcon does when not highlighted.
 */
public class ColorSwatch extends JPanel {
    private Color backgroundColor = Color.black;
    private Color foregroundColor = Color.white;

    public ColorSwatch() {
        setPreferredSize(new Dimension(100, 24));
    }

    public final void setBackgroundColor(Color color) {
        backgroundColor = color;
        repaint();
    }

    public final void setForegroundColor(Color color) {
        foregroundColor = color;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int w = getWidth();
        int h = getHeight();
        boolean lit = isEnabled();
        // A null color is drawn like the disabled state, in the system colors, so painting never
        // fails on null.
        g.setColor(lit && backgroundColor != null ? backgroundColor : SystemColor.control);
        // Stops one pixel short so the border drawn last covers the right and bottom edge.
        g.fillRect(0, 0, w - 1, h - 1);
        g.setColor(lit && foregroundColor != null ? foregroundColor : SystemColor.controlShadow);
        int m = h / 4;
        // A play triangle inset by a quarter of the height; at h = 24, m = 6, points (6,6),
        // (6,18), (18,12).
        g.fillPolygon(new int[] { m, m, h - m }, new int[] { m, h - m, h / 2 }, 3);
        // Progress line from x = h, past the triangle, to m from the right; 100 x 24 gives 24 to
        // 94 at y = 12.
        g.drawLine(h, h / 2, w - m, h / 2);
        g.drawRect(0, 0, w - 1, h - 1);
    }
}
