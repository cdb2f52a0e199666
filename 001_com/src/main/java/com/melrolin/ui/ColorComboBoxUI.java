/*
 * Paints a Windows-style combo box whose closed display follows the box's enabled state.
 * paintCurrentValue asks the combo's own renderer for the selected item's component, sets its font
 * and greys it out when the box is disabled. paintCurrentValueBackground fills the area with the
 * window colour when enabled and the control colour when disabled. createEditor supplies a
 * UiComboBoxEditor, whose field is a BorderlessTextField.
 */
package com.melrolin.ui;

import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.ComboBoxEditor;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * ColorComboBoxUI is a Windows look and feel ComboBox UI that uses a
 * borderless editor.
 */

public class ColorComboBoxUI extends WindowsComboBoxUI {
    /**
     * Paints the currently selected item.
     */
    public final void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus){
        ListCellRenderer renderer = comboBox.getRenderer();
        // Focus styling is dropped while the popup is open, so the closed value does not look
        // focused behind the open list.
        boolean finalHasFocus = hasFocus && !isPopupVisible(comboBox);
        Component c = renderer.getListCellRendererComponent( listBox, comboBox
                .getSelectedItem(), -1, finalHasFocus, false);
        c.setFont(comboBox.getFont());
        if (!comboBox.isEnabled()) {
            c.setForeground(SystemColor.textInactiveText);
            c.setBackground(SystemColor.control);
            c.setEnabled(false);
        }
        else{
            c.setEnabled(true);
        }
        // Only a JPanel renderer is validated before painting, so that a panel lays out its child
        // components first.
        boolean shouldValidate = false;
        if (c instanceof JPanel)
            shouldValidate = true;
        currentValuePane.paintComponent(g, c, comboBox, bounds.x, bounds.y,
                bounds.width, bounds.height, shouldValidate);
    }

    public final void paintCurrentValueBackground(Graphics g, Rectangle bounds,
            boolean hasFocus) {
        Color oldColor = g.getColor();
        if(comboBox.isEnabled()) g.setColor(SystemColor.window);
        else g.setColor(SystemColor.control);
        g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        // The caller's colour is put back so later painting with this Graphics is not left in the
        // fill colour.
        g.setColor(oldColor);
    }

    /**
     * Creates a single object (Edit Box) for this UI.
     */
    protected final ComboBoxEditor createEditor() {
        return new UiComboBoxEditor();
    }
}
