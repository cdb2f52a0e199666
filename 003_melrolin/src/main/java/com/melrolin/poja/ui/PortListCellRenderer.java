/*
 * Builds a new set of components on each call: a panel with the entry's icon and display text on
 * the west side, and on the east side a port row made of a label, an editable text field with a
 * preset number and a ">" button. Colours follow the list's selection or normal colours. A cell
 * that is the current on-item drop target is painted as selected, using drop colours looked up
 * from the UI defaults.
 */
package com.melrolin.poja.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sun.swing.DefaultLookup;

public class PortListCellRenderer extends com.melrolin.ui.FileListRenderer {

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {

        JPanel fileLabelPanel = new JPanel();
        JLabel fileLabel = new JLabel();

        JPanel portPanel = new JPanel();
        
        // Label text and icon come from the inherited getDisplayText and getIcon for this list
        // value.
        fileLabel.setText(getDisplayText(value));
        fileLabel.setIcon(getIcon(value));
        fileLabelPanel.setComponentOrientation(list.getComponentOrientation());

        Color selectionBackground = null;
        Color selectionForeground = null;

        // See if we are supposed to display as selected
        JList.DropLocation dropLocation = list.getDropLocation();
        // Only an on-item drop at exactly this index counts; an insert drop between rows leaves
        // the cell's own selection state as passed in.
        if (dropLocation != null && !dropLocation.isInsert() && dropLocation.getIndex() == index) {

            // DefaultLookup reads the drop colours from the UI defaults for this panel; either may
            // come back null, in which case the list's own selection colour is used below.
            selectionBackground = DefaultLookup.getColor(fileLabelPanel, fileLabelPanel.getUI(),
                    "List.dropCellBackground");
            selectionForeground = DefaultLookup.getColor(fileLabelPanel, fileLabelPanel.getUI(),
                    "List.dropCellForeground");

            // Forcing the flag makes the drop target take selection styling even when the list has
            // not selected it.
            isSelected = true;
        }

        // The panel and the label get the same pair of colours, so both share one background and
        // foreground in either state.
        if (isSelected) {
            fileLabelPanel.setBackground(selectionBackground == null ? list.getSelectionBackground()
                    : selectionBackground);
            fileLabelPanel.setForeground(selectionForeground == null ? list.getSelectionForeground()
                    : selectionForeground);
            
            fileLabel.setBackground(selectionBackground == null ? list.getSelectionBackground()
                    : selectionBackground);
            fileLabel.setForeground(selectionForeground == null ? list.getSelectionForeground()
                    : selectionForeground);
        } else {
            fileLabelPanel.setBackground(list.getBackground());
            fileLabelPanel.setForeground(list.getForeground());

            fileLabel.setBackground(list.getBackground());
            fileLabel.setForeground(list.getForeground());
        }
        // The enabled state follows the list, and the label takes the list's font so rows match
        // the list's text.
        fileLabelPanel.setEnabled(list.isEnabled());
        fileLabel.setFont(list.getFont());
        
        JButton goButton = new JButton(">");
        goButton.setOpaque(false);
        
        JTextField portField = new JTextField("1234");
        portField.setEditable(true);
        
        JLabel portLabel = new JLabel("Port:");
        // The port label copies the file label's colours, which were just set from the selection
        // state.
        portLabel.setBackground(fileLabel.getBackground());
        portLabel.setForeground(fileLabel.getForeground());
        
        portPanel.add(portLabel);
        portPanel.add(portField);
        portPanel.add(goButton);
        // A non-opaque port row lets the surrounding panel's background, selected or not, show
        // through behind the port controls.
        portPanel.setOpaque(false);
                
        // BorderLayout keeps the file label at the left edge and the port controls at the right
        // edge, whatever the cell width.
        fileLabelPanel.setLayout(new BorderLayout());
        fileLabelPanel.add(fileLabel, BorderLayout.WEST);
        fileLabelPanel.add(portPanel, BorderLayout.EAST);

        return fileLabelPanel;
    }
}
