/*
 * Builds result entries from encoding errors and draws each entry as a list cell. createItems
 * makes a Vector of name, message, result kind and, for a ConversionException, an error code, and
 * counts fatals, warnings and skips on the ResultsFrame. getListCellRendererComponent reads the
 * same positions back to lay out a title, a wrapped message and an icon chosen by kind.
 */
package com.melrolin.poja;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import com.melrolin.common.FileUtils;
import com.melrolin.ui.BaseCellRenderer;
import com.melrolin.ui.EncodeError;
import com.melrolin.ui.IconLoader;
import com.melrolin.ui.ResultsFrame;

/**
 * Renders result entries as list cells.
 **/
class SlideListRenderer extends BaseCellRenderer {
	/**
	 * One icon per result kind, loaded once per renderer; the two made from images are scaled to
	 * 20 by 20 pixels.
	 */
	final ImageIcon addIcon = IconLoader.getIcon(7);
	final ImageIcon appendIcon = new ImageIcon(IconLoader.getImage(5).getScaledInstance(20, 20, Image.SCALE_DEFAULT));
    final ImageIcon emptyIcon = new ImageIcon(IconLoader.getImage(6).getScaledInstance(20, 20, Image.SCALE_DEFAULT));
    
	/**
	 * Given a result in the form of a vector, this will create three
	 * components to show it.  It places the name on top, the message
	 * in the middle, and an icon showing the kind of result to the
	 * left.  This is placed in another panel to offset it horizontally a
	 * bit.
	 */
	@Override
	public final Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {

    	// Every call builds new components; none are reused between cells.
    	JTextArea shortMessage = new JTextArea();
        shortMessage.setEditable(false);
        shortMessage.setSize(new Dimension(200, 15));
        
        JLabel icon = new JLabel();
        JPanel iconPanel = new JPanel();
        iconPanel.setBackground(null);
        iconPanel.add(icon);

    	JPanel bodyPanel = new JPanel(new GridLayout(0, 1));
        bodyPanel.setSize(new Dimension(435, 15));
        bodyPanel.setBackground(null);
        
        // Any other value gives empty panels with no icon.
        if (value instanceof Vector) {
            Vector entry = (Vector) value;
            int line = 0;
            // Position 2 must exist; a value there that is not an Integer counts as kind 0.
            Object lineCheck = entry.elementAt(2);
            if (lineCheck instanceof Integer) {
                line = ((Integer) lineCheck).intValue();
            }
	            
            if (entry.size() >= 4) {
                String code = entry.elementAt(3).toString();
                // The slide suffix appears only for a kind other than 0 and a code other than "0":
                // name Deck, kind 1 and code 12 give "Deck: slide 12".
                String slideId = (line == 0 || "0".equals(code)) ? "" : ": slide " + code;
                shortMessage.setText(entry.elementAt(0).toString() + slideId);
            } else {
                    shortMessage.setText(entry.elementAt(0).toString());
            }

            // The inherited font, when set, is used for the message; otherwise the title area's
            // default font is used.
            if (font != null) {
                addWrappedText(bodyPanel, entry.elementAt(1).toString(),
                               font);
            } else {
                addWrappedText(bodyPanel, entry.elementAt(1).toString(),
                               shortMessage.getFont());
            }

            // Kind 0 gets emptyIcon, 1 gets addIcon, and any other kind, 2 and 3 included, gets
            // appendIcon.
            if (line == 0) {
            	icon.setIcon(emptyIcon);            	
            } else if (line == 1) {
            	icon.setIcon(addIcon);
            } else {
                icon.setIcon(appendIcon);
            }
            icon.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

        }

        JPanel wrapPanel = new JPanel();
        wrapPanel.setSize(new Dimension(427, 40));
        wrapPanel.setBackground(null);
        // Every cell but the first gets 10 pixels of top padding to set it apart from the cell
        // above.
        wrapPanel.setBorder(BorderFactory.createEmptyBorder(
        		index == 0 ? 0 : 10, 0, 0, 0));
        wrapPanel.setLayout(new BorderLayout(5, 5));
        
        JPanel panel = new JPanel();
        wrapPanel.setSize(new Dimension(427, 100));
        panel.setBackground(null);
        panel.setLayout(new BorderLayout());
        
        panel.add(shortMessage, BorderLayout.NORTH);
        panel.add(bodyPanel, BorderLayout.CENTER);
        
        wrapPanel.add(iconPanel, BorderLayout.WEST);
        wrapPanel.add(panel, BorderLayout.CENTER);

        if (font != null) {
            FileUtils.setFontRecursive(wrapPanel, font);
        }

        return wrapPanel;
    }

	/**
	 * Builds the vector for one result that the renderer above shows,
	 * and records the kind of the result.
	 */
    @Override
    public final Vector createItems(EncodeError w, ResultsFrame cc, String s) {

        // Positions 0 to 2 are always filled, so the renderer's read of position 2 succeeds;
        // position 3 exists only for a ConversionException.
        Vector vector = new Vector(4);
        vector.add(0, s);
        vector.add(1, w.getMessage());
        int i = w.getLine();

        // Kinds 2, 1 and 3 add to the frame's fatal, warning and skipped counts; any other kind is
        // stored without being counted.
        if (i == 2) {
            cc.recordFatal();
        } else if (i == 1) {
            cc.recordWarning();
        } else if (i == 3) {
            cc.recordSkipped();
        }

        vector.add(2, new Integer(i));

        if (w instanceof ConversionException) {
            vector.add(3,
                       new Integer(((ConversionException) w).getErrorCode()));
        }

        return vector;
    }
}
