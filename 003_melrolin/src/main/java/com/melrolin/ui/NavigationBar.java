/*
 * Paints a 24-pixel-tall toolbar strip: a two-color gradient background, six 16-pixel icons and a
 * numerator/total counter near the right edge. paint takes the width from the component and calls
 * drawHeader, which fills the background, then calls drawIcon once for each of the six slots in
 * positions, then drawCounter. setIconColor and setGradientTop each derive a second color (icon
 * outline, gradient bottom) from the brightness of the given color. They and setEnabled clear
 * cachedImage and repaint. Each drawing step uses the gradient or icon colors when enabled and the
 * control or inactive-text system color when disabled.
 */
package com.melrolin.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import com.melrolin.util.ColorUtil;

public class NavigationBar extends JPanel {
    /**
     * Only the width is used; paint copies it from getWidth on every call.
     */
    private Dimension size = new Dimension();
    private boolean antialiasing = false;
    /**
     * Left x offsets of the six icon slots, 28 pixels apart from 12; drawHeader overwrites the
     * last entry so that icon sits at the right edge.
     */
    private int[] positions = {12, 40, 68, 96, 124,152};
    private static final Color inactiveColor = SystemColor.textInactiveText;
    private static final Color controlColor = SystemColor.control;

    private Color gradientTop;
    private Color iconColor;
    private Color gradientBottom;

    private Color iconOutline;
    private Color lineColor;
    private Color rectColor;

    private static final Font labelFont = new Font("SansSerif", Font.PLAIN, 12);

    /**
     * Selects the corner-arrow style of icon 4: inward-pointing heads when true, heads at the
     * outer corners when false.
     */
    private static boolean fillArrows = true;

    /**
     * Only the array length is read, as the counter's total; paint allocates it lazily with 5
     * entries.
     */
    private int[] items;
    /**
     * drawHeader returns without drawing while this is non-null; every color or enabled change
     * sets it back to null.
     */
    private BufferedImage cachedImage;

    /**
     * Records the widest counter label measured so far and never shrinks; placement uses the
     * current label width.
     */
    private int minLabelWidth = 30;

    /**
     * public constructor
     *
     * @see #setIconColor(Color)
     * @see #setGradientTop(Color)
     */
    public NavigationBar() {
        // Starting colors are assigned first, and the two setters below then replace the icon and
        // gradient colors and derive the outline and bottom colors from them.
        gradientTop = Color.black;
        iconColor = Color.white;
        gradientBottom = Color.white;
        iconOutline = Color.black;
        lineColor = gradientTop;
        rectColor = iconColor;

        // The icon color is set before the gradient top. Each setter reads isEnabled, so both
        // colors follow the initial enabled state.
        setIconColor(inactiveColor);
        setGradientTop(controlColor);
    }

    /**
     * Set the toolbar icon color. Defaults to <code>SystemColor.textInactiveText</code>.
     *
     * @param color The new icon color
     */
    public final void setIconColor(final Color color) {
        if (color != null) {
            // Brightness is measured as the Euclidean length of the RGB vector.
            int[] c = {color.getRed(), color.getGreen(), color.getBlue()};
             double r = c[0] * c[0];
                r += c[1] * c[1];
                r += c[2] * c[2];
                r = Math.sqrt(r);
             
                //adjust outline color
                if (r < 219.970453) {
                    c = ColorUtil.adjustDarkColor(c, 0.5);
                    this.iconOutline = new Color(c[0], c[1], c[2]);
                } else {
                    c = ColorUtil.adjustLightColor(c, 0.5);
                    this.iconOutline = new Color(c[0], c[1], c[2]);
                }
                this.iconColor = color;

                 //reset draw color
                this.rectColor = isEnabled() ? this.iconColor : controlColor;

            // A null color is ignored entirely, with no invalidation and no repaint.
            this.cachedImage = null;
            this.repaint();
        }
    }

    /**
     * Set the toolbar gradient top color. Defaults to <code>SystemColor.control</code>.
     *
     * @param color The new gradient top color
     */
    public final void setGradientTop(final Color color) {

        if (color != null) {
            int[] c = {color.getRed(), color.getGreen(), color.getBlue()};
              // Uses the same brightness test as setIconColor, but the result becomes the bottom
              // color of the gradient.
              double r = c[0] * c[0];
    r += c[1] * c[1];
    r += c[2] * c[2];
    r = Math.sqrt(r);
 
    if (r < 219.970453) {
        c = ColorUtil.adjustDarkColor(c, 0.5);
        this.gradientBottom = new Color(c[0], c[1], c[2]);
    } else {
        c = ColorUtil.adjustLightColor(c, 0.5);
        this.gradientBottom = new Color(c[0], c[1], c[2]);
    }
 
                this.gradientTop = color;
        
                //reset draw color
               this.lineColor = isEnabled() ? this.gradientTop : inactiveColor;

            this.cachedImage=null;
            this.repaint();
        }
    }

    @Override
    public final void paint(Graphics g) {
        // Allocates the five-entry array on first paint, so drawCounter shows a total of 5.
        if(items==null){
            items =new int[5];
        }
        size.width=getWidth();
		size.height=0;
        this.drawHeader(g);
    }

    private void drawHeader(Graphics g2) {
        // Skips all drawing while cachedImage holds an image.
        if (cachedImage != null || size == null) return;


        int width = size.width;
        // Keeps the sixth icon 28 pixels from the right edge (16 for the icon plus a 12 margin).
        // At width 300 it lands at x 272, while slots 0 to 4 stay at 12, 40, 68, 96 and 124.
        positions[5] = width - 16 - 12;
        // The background is built in an off-screen ARGB image 4 + 16 + 4 = 24 pixels tall,
        // matching the fill below, then copied onto the component at the origin.
        BufferedImage cachedImage = new BufferedImage(width, 4 + 16 + 4, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = cachedImage.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (isEnabled()) {
            // Cyclic gradient from gradientTop at y 0 to gradientBottom at y 16, so the 24-pixel
            // strip starts to repeat the shading below y 16.
            g.setPaint(new GradientPaint(new Point2D.Double(0, 0), gradientTop,
                    new Point2D.Double(0, 4 + 12), gradientBottom, true));
        } else
            g.setColor(inactiveColor);

        g.fillRect(0, 0, width, 24);
        g2.drawImage(cachedImage, 0, 0, null);

        //draw the icons
        int x = 12;
        final int y = 4;
        // Each icon is drawn at its positions entry, 4 pixels from the top; the x counter plays no
        // part in placement.
        for (int i = 0; i < 6; ++i) {
            drawIcon(g2, i, positions[i], y);
            x += 24 + 4;
        }

        // The numerator is fixed at 1, so the label reads 1/5 once paint has allocated items.
        drawCounter(1, g2);
    }

    private void drawIcon(final Graphics g2, final int typeIndex, final int x, final int y) {
        // The 28x24 canvas is larger than the 16x16 frame, leaving room for the 2-pixel drop
        // shadow.
        final BufferedImage cachedImage = new BufferedImage(24 + 4, 24, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = cachedImage.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Octagon spanning 0 to 16 on both axes with 2-pixel clipped corners; it forms the icon's
        // frame.
        final int[] x1 = {0, 2, 14, 16, 16, 14, 2, 0};
        final int[] y1 = {2, 0, 0, 2, 14, 16, 16, 14};
        final int[] x2 = {1, 3, 12, 14, 14, 12, 3, 1};
        final int[] y2 = {3, 1, 1, 3, 12, 14, 14, 12};
        final Polygon poly1 = new Polygon(x1, y1, x1.length);
        final int[] tempX = new int[3];
        final int[] tempY = new int[3];

        // When enabled, a translucent black copy offset by (2,2) is painted as a shadow, and the
        // face is filled in iconColor over it. The last color set is iconOutline, which the
        // outline below uses. When disabled, no face is filled and only the outline is drawn, in
        // the control color.
        if (isEnabled()) {
            g.setColor(new Color(0, 0, 0, 150));
            g.translate(2, 2);
            g.fill(poly1);
            g.translate(-2, -2);
            g.setColor(iconColor);
            g.fill(poly1);
            g.setColor(new Color(0, 0, 20, 150));

            g.translate(-1, -1);
            g.translate(1, 1);
            g.setColor(new Color(80, 80, 120));
            g.setColor(iconOutline);

        } else
            g.setColor(controlColor);
        g.draw(poly1);

        final Color[] c1 = new Color[3];
        c1[0] = new Color(38, 65, 108, 255);
        c1[1] = new Color(115, 145, 200, 255);
        c1[2] = new Color(38, 65, 108, 255);

        // gp shades glyph fills from gradientTop at y 0 to gradientBottom at y 14. gp1 runs the
        // same colors from y 14 to y 9, so each outline is drawn with a different cyclic shading
        // than its fill.
        final GradientPaint gp = new GradientPaint(new Point2D.Double(0, 0), gradientTop,
                new Point2D.Double(0, 14), gradientBottom, true);
        final GradientPaint gp1 = new GradientPaint(new Point2D.Double(0, 14), gradientTop,
                new Point2D.Double(0, 9), gradientBottom, true);

        // Each case fills a glyph inside the frame with gp and then outlines the same shapes with
        // gp1, or draws both in the control color when disabled.
        switch (typeIndex) {
            case 0:
                if (isEnabled())
                    g.setPaint(gp);
                else
                    g.setColor(controlColor);
                // A 3x10 bar at x 3, with a triangle to its right whose tip points left at (7,8).
                g.fillRect(3, 3, 3, 10);
                tempX[0] = 7;
                tempX[1] = 13;
                tempX[2] = 13;
                tempY[0] = 8;
                tempY[1] = 3;
                tempY[2] = 13;

                g.fill(new Polygon(tempX, tempY, tempX.length));
                if (isEnabled())
                    g.setPaint(gp1);
                else
                    g.setColor(controlColor);

                g.draw(new Polygon(tempX, tempY, tempX.length));
                g.drawRect(3, 3, 3, 10);
                break;

            case 1:
                if (isEnabled())
                    g.setPaint(gp);
                else
                    g.setColor(controlColor);
                // A left-pointing triangle with its tip at (3,8), followed by a 3x10 bar at x 10.
                g.fillRect(10, 3, 3, 10);
                tempX[0] = 3;
                tempX[1] = 8;
                tempX[2] = 8;
                tempY[0] = 8;
                tempY[1] = 3;
                tempY[2] = 13;

                g.fill(new Polygon(tempX, tempY, tempX.length));
                if (isEnabled())
                    g.setPaint(gp1);
                else
                    g.setColor(controlColor);

                g.draw(new Polygon(tempX, tempY, tempX.length));
                g.drawRect(10, 3, 3, 10);
                break;

            case 2:
                // With antialiasing true, one right-pointing triangle from x 5 to its tip at
                // (13,8) is drawn; otherwise, as with the field's initial false value, two 3x10
                // bars at x 4 and x 9.
                if (antialiasing) {
                    if (isEnabled())
                        g.setPaint(gp);
                    else
                        g.setColor(controlColor);
                    tempX[0] = 5;
                    tempX[1] = 13;
                    tempX[2] = 5;
                    tempY[0] = 3;
                    tempY[1] = 8;
                    tempY[2] = 13;

                    g.fill(new Polygon(tempX, tempY, tempX.length));
                    if (isEnabled())
                        g.setPaint(gp1);
                    else
                        g.setColor(controlColor);

                    g.draw(new Polygon(tempX, tempY, tempX.length));
                } else {
                    if (isEnabled())
                        g.setPaint(gp);
                    else
                        g.setColor(controlColor);
                    g.fillRect(4, 3, 3, 10);
                    g.fillRect(9, 3, 3, 10);
                    if (isEnabled())
                        g.setPaint(gp1);
                    else
                        g.setColor(controlColor);

                    g.drawRect(4, 3, 3, 10);
                    g.drawRect(9, 3, 3, 10);
                }
                break;

            case 3:
                if (isEnabled())
                    g.setPaint(gp);
                else
                    g.setColor(controlColor);
                // A 3x10 bar at x 3, followed by a right-pointing triangle from x 8 to its tip at
                // (13,8).
                g.fillRect(3, 3, 3, 10);
                tempX[0] = 8;
                tempX[1] = 13;
                tempX[2] = 8;
                tempY[0] = 3;
                tempY[1] = 8;
                tempY[2] = 13;

                g.fill(new Polygon(tempX, tempY, tempX.length));
                if (isEnabled())
                    g.setPaint(gp1);
                else
                    g.setColor(controlColor);
                g.draw(new Polygon(tempX, tempY, tempX.length));
                g.drawRect(3, 3, 3, 10);
                break;

            case 4:
                if (isEnabled())
                    g.setPaint(gp);
                else
                    g.setColor(controlColor);

                // Four diagonal strokes, one toward each corner, each ending in a two-line
                // arrowhead. Only the fill paint is applied in this case.
                if (fillArrows) {
                    g.drawLine(6, 6, 3, 3);
                    g.drawLine(6, 6, 4, 6);
                    g.drawLine(6, 6, 6, 4);

                    g.drawLine(10, 6, 13, 3);
                    g.drawLine(10, 6, 10, 4);
                    g.drawLine(10, 6, 12, 6);

                    g.drawLine(10, 10, 13, 13);
                    g.drawLine(10, 10, 10, 12);
                    g.drawLine(10, 10, 12, 10);

                    g.drawLine(6, 10, 3, 13);
                    g.drawLine(6, 10, 4, 10);
                    g.drawLine(6, 10, 6, 12);
                } else {
                    g.drawLine(3, 3, 3, 5);
                    g.drawLine(3, 3, 5, 3);
                    g.drawLine(3, 3, 6, 6);

                    g.drawLine(13, 3, 13, 5);
                    g.drawLine(13, 3, 11, 3);
                    g.drawLine(13, 3, 10, 6);

                    g.drawLine(13, 13, 13, 11);
                    g.drawLine(13, 13, 11, 13);
                    g.drawLine(13, 13, 10, 10);

                    g.drawLine(3, 13, 3, 11);
                    g.drawLine(3, 13, 5, 13);
                    g.drawLine(3, 13, 6, 10);
                }
                break;

            case 5:
                if (isEnabled())
                    g.setPaint(gp);
                else
                    g.setColor(controlColor);
                // An eight-point outline: a block 2 pixels wide at x 3 to 5 and y 6 to 10, which
                // widens at x 8 to 10 to the full height 3 to 13. Three short strokes fan out to
                // its right, drawn with the fill paint.
                final int[] xs = {3, 5, 8, 10, 10, 8, 5, 3};
                final int[] ys = {6, 6, 3, 3, 13, 13, 10, 10};
                final Polygon poly = new Polygon(xs, ys, xs.length);
                g.fill(poly);

                g.drawLine(12,8,14,8);
                g.drawLine(12,10,13,12);
                g.drawLine(12,6,13,4);

                if (isEnabled())
                    g.setPaint(gp1);
                else
                    g.setColor(controlColor);
                g.draw(poly);
                break;
        }

        // Copies the finished icon so that its 16x16 frame starts at (x, y); the shadow extends 2
        // pixels beyond it.
        g2.drawImage(cachedImage, x, y, null);
    }

    /**
     * Draw the counter in the form of numerator/total near the right edge.
     */
    private void drawCounter(final int numerator, final Graphics g2) {

        // Draws nothing if paint has not yet created items.
        if(items==null)
        return;

        // Only the array size matters, not its contents.
        final int denominator = items.length;
        final BufferedImage cachedImage = new BufferedImage(size.width, 24, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = cachedImage.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        final GradientPaint gp = new GradientPaint(new Point2D.Double(0, 0), gradientTop,
        new Point2D.Double(0, 4 + 12), gradientBottom, true);
        g.setPaint(gp);
        g2.setFont(labelFont);
        g.setFont(labelFont);

        // With the five-entry items this builds "1/5"; labelWidth adds 6 pixels of padding to the
        // measured text width.
        String label = Integer.toString(numerator) + '/' + Integer.toString(denominator);
        int labelWidth = g.getFontMetrics().stringWidth(label) + 6;

        if (labelWidth > minLabelWidth) {
            minLabelWidth = labelWidth;
        }

        // The right end of the label area is 28 pixels from the edge, the same x as the sixth
        // icon. At width 300, a label 26 pixels wide is drawn from x 246, and its text ends 6
        // pixels before the icon.
        int labelXPos = size.width - 24 - 4;
        int labelYPos = 17;

        if (isEnabled()) {
            g2.setColor(iconColor);
        } else
            g2.setColor(controlColor);
        // Text is drawn straight onto the component with baseline 17; the off-screen graphics only
        // supplies font metrics.
        g2.drawString(label, labelXPos - labelWidth, labelYPos);

    }

    /**
     * Draws a stepped triangle row by row starting at yS+3. Widths grow from 1 to 5 over five
     * rows, then shrink from 6 to 1 over six rows, ending at yS+13. When right is true, the left
     * edge moves out one pixel per growing row and back per shrinking row while the right edge
     * stays at xS. Otherwise rows stay left-aligned at xS.
     */
    private void triangle(Graphics g, int xS, int yS, boolean right) {
        int width = 1;
        int height = 5;

        int y2 = yS;
        y2 += 3;

        while (height != 0) {
            g.fillRect(xS, y2++, width, 1);
            if (right)
                xS--;
            width++;
            height--;
        }
        while (width != 0) {
            g.fillRect(xS, y2++, width, 1);
            if (right)
                xS++;
            width--;
        }
    }

    /**
     * Update the component enabled state.
     *
     * @param b Whether the toolbar should be enabled.
     */
    @Override
    public final void setEnabled(final boolean b) {
        // The superclass is updated first, so that the isEnabled checks in the drawing code see
        // the new state. lineColor and rectColor then switch between their active and inactive
        // values, as the setters do.
        super.setEnabled(b);

        if (b) {
            this.lineColor = gradientTop;
            this.rectColor = iconColor;
        } else {
            this.lineColor = inactiveColor;
            this.rectColor = controlColor;
        }

        this.cachedImage = null;
        this.repaint();
    }


}
