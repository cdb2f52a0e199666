package com.melrolin.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws a checkbox containing a label for every item in the list of checkbox
 * items.
 */
public class CheckBoxListRenderer extends JCheckBox implements ListCellRenderer {
    public final Component getListCellRendererComponent(JList list,
            Object value, // this is a CheckBoxItem
            int index, boolean isSelected, boolean hasFocus) {
        NamedFlag item = (NamedFlag) value;
        setSelected(item.isEnabled());
        setText(item.getName());

        setFont(list.getFont());
        setEnabled(list.isEnabled());

        // Background is forced white on every call because this one checkbox instance is reused
        // for every row.
        setBackground(Color.WHITE);

        // Only the cell with focus is shaded; the selected state is shown by the checkbox itself,
        // not by the colour.
        if (hasFocus) {
            setBackground(Color.LIGHT_GRAY);
        } else {
            setBackground(Color.WHITE);
        }

        return this;
    }
}
