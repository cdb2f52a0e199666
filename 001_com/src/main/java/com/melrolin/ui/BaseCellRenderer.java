/*
 * Shared base for list cell renderers. Subclasses build the items and the rendered components,
 * while this class supplies three icons from IconLoader, a font and graphics context set by the
 * caller, and a helper that wraps text into a panel with one JLabel per line. setGraphics must be
 * given a Graphics2D before addWrappedText is called with a non-null font and non-empty text,
 * because line breaking reads the font render context from that object.
 */
package com.melrolin.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;

public abstract class BaseCellRenderer implements ListCellRenderer {

  DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
  protected final ImageIcon icon7 = IconLoader.getIcon(7);
  /**
   * Icons 5 and 6 are scaled to 20x20 when the renderer is constructed, while icon7 is used at its
   * original size.
   */
  protected final ImageIcon icon5 = new ImageIcon(IconLoader.getImage(5).getScaledInstance(20, 20, Image.SCALE_DEFAULT));
  protected final ImageIcon icon6 = new ImageIcon(IconLoader.getImage(6).getScaledInstance(20, 20, Image.SCALE_DEFAULT));
  protected Font font = null;
  protected Graphics graphics = null;
  /**
   * left defaults to 200 and is changed only through setLeft.
   */
  protected int left = 200;

  public abstract Vector createItems(EncodeError error, ResultsFrame ui, String text);

  public abstract Component getListCellRendererComponent(
          JList list,
          Object value,
          int index,
          boolean isSelected,
          boolean cellHasFocus);

  public final void setFont(Font font) {
    this.font = font;
  }

  protected final void add(JPanel pnlContent, String message) {
    pnlContent.add(new JTextArea(message));
  }

  protected final void addWrappedText(JPanel pnlContent, String message, Font font) {
    // With no font or an empty message, the whole message goes into one JTextArea and nothing is
    // measured.
    if (font == null || message.length() == 0) {
      add(pnlContent, message);
      return;
    }

    FontRenderContext g2dContext = ((Graphics2D) graphics).getFontRenderContext();
    AttributedString textToPaint = new AttributedString(message);

    Insets insets = pnlContent.getInsets();
    // The usable width is the panel's width minus its left and right insets, so the panel must
    // already have a size when this runs.
    int width = pnlContent.getWidth() - insets.left - insets.right;

    AttributedCharacterIterator aci = textToPaint.getIterator();
    LineBreakMeasurer measurer = new LineBreakMeasurer(aci, g2dContext);
    int startOffset = 0;
    int endOffset = 0;

    int paragraphEnd = message.length();
    while (true) {
      // nextOffset returns the end of the longest run from the current position that fits the
      // width, and it does not move the position.
      endOffset = measurer.nextOffset(width);
      // Once a line reaches the end of the message the loop stops, and the remaining text is added
      // below, so the last line is added exactly once.
      if (endOffset >= paragraphEnd) {
        break;
      }

      String txt = message.substring(startOffset, endOffset);
      JLabel lbl = new JLabel(txt);
      pnlContent.add(lbl);
      // Without setPosition, nextOffset would keep returning the same offset and the loop would
      // never end.
      measurer.setPosition(endOffset);
      startOffset = endOffset;
    }

    // For example, with a 100-character message and 40 characters per line, the loop adds labels
    // for characters 0-40 and 40-80, and this line adds 80-100.
    String txt = message.substring(startOffset);
    JLabel lbl = new JLabel(txt);
    pnlContent.add(lbl);

  }

  public final void setGraphics(Graphics graphics) {
    this.graphics = graphics;
  }

  public final void setLeft(int width) {
    this.left = width;
  }

}
