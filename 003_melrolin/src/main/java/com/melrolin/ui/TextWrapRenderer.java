/*
 * Abstract list cell renderer base holding three preloaded icons, plus a font, a Graphics and a
 * left offset set by callers. Subclasses build the cell component and the item list.
 * addWrappedText splits text into one JLabel per line that fits the panel's inner width, and falls
 * back to a single JTextArea.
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

public abstract class TextWrapRenderer implements ListCellRenderer
{
    DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
    protected final ImageIcon icon7 = IconLoader.getIcon(7);
    /**
     * Icons 5 and 6 are scaled to 20 by 20 pixels; icon 7 keeps its own size.
     */
    protected final ImageIcon icon5 = new ImageIcon(IconLoader.getImage(5).getScaledInstance(20, 20, Image.SCALE_DEFAULT));
    protected final ImageIcon icon6 = new ImageIcon(IconLoader.getImage(6).getScaledInstance(20, 20, Image.SCALE_DEFAULT));
    protected Font font = null;
    protected Graphics graphics = null;
    /**
     * Stays at 200 until setLeft is called.
     */
    protected int left = 200;

    @Override
    public abstract Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus);

    public abstract Vector buildItems(EncoderError error, ProblemsDialog dialog, String text);

    public final void setFont(Font font)
    {
        this.font = font;
    }

    protected final void add(JPanel panel, String text)
    {
        panel.add(new JTextArea(text));
    }

    protected final void addWrappedText(JPanel panel, String text, Font font)
    {
        // A null font or empty text takes the JTextArea path. Otherwise setGraphics must already
        // hold a Graphics2D, and the panel's width must be set for the measured width to mean
        // anything.
        if (font != null && text.length() > 0)
        {
            FontRenderContext renderContext = ((Graphics2D)this.graphics).getFontRenderContext();
            AttributedString attributedText = new AttributedString(text);
            Insets insets = panel.getInsets();
            int width = panel.getWidth() - insets.left - insets.right;
            AttributedCharacterIterator iterator = attributedText.getIterator();
            LineBreakMeasurer measurer = new LineBreakMeasurer(iterator, renderContext);
            int start = 0;
            int lineCount = 0;
            int length = text.length();

            // One label per line that fits into the panel's inner width
            while (true)
            {
                // nextOffset does not move the measurer; setPosition below advances it. Example:
                // with 50 characters and line ends at 20, 41 and 50, labels get [0,20) and
                // [20,41), then the loop breaks and the code after it adds [41,50).
                int end = measurer.nextOffset(width);

                if (end >= length)
                {
                    break;
                }

                panel.add(new JLabel(text.substring(start, end)));
                measurer.setPosition(end);
                start = end;
            }

            panel.add(new JLabel(text.substring(start)));
            return;
        }

        this.add(panel, text);
    }

    public final void setGraphics(Graphics graphics)
    {
        this.graphics = graphics;
    }

    public final void setLeft(int left)
    {
        this.left = left;
    }
}
