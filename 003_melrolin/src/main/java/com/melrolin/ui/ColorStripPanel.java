/*
 * A panel that paints a 24-pixel-high strip filled with one color. The strip is drawn into an
 * off-screen image that is cached until setColor clears it. paint records the current width,
 * builds the image at that width when none is cached, and copies it to the top edge.
 */
package com.melrolin.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

public class ColorStripPanel extends JPanel {

  Image cachedImage;
  Dimension size;
  Color color;

  // constructor
  public ColorStripPanel(Color color) {
    size = new Dimension();
    this.color = null;
    this.color = color;
  }

  public final void setColor(Color color) {
    this.color = color;
    // Dropping the cache makes the next paint rebuild the strip in the new color.
    cachedImage = null;
    repaint();
  }

  // paints the color strip
  public final void paint(Graphics graphics) {
    size.width = getWidth();
    size.height = 0;
    drawStrip(graphics);
  }

  private void drawStrip(Graphics g) {
    if (cachedImage == null && size != null) {
      int stripWidth = size.width;
      int stripHeight = 24;
      cachedImage = createImage(stripWidth, stripHeight);
      Graphics imgGc = cachedImage.getGraphics();
      imgGc.setColor(color);
      imgGc.fillRect(0, 0, stripWidth, stripHeight);
      imgGc.setColor(Color.black);
    }

    if (cachedImage != null) {
      int h = size.height;
      g.drawImage(cachedImage, 0, h, null);
    }
  }
}
