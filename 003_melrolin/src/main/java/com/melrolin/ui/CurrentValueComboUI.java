/*
 * Windows combo box look that draws the selected value through the list renderer, fills its
 * background with system colours and supplies its own editor.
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

public class CurrentValueComboUI extends WindowsComboBoxUI
{

    public final void paintCurrentValue(Graphics graphics, Rectangle rectangle, boolean hasFocus)
    {
        ListCellRenderer listcellrenderer = comboBox.getRenderer();
        // Focus is drawn only while the popup is closed; index -1 tells the renderer it is drawing
        // the box's current value, not a list row.
        boolean showFocus = hasFocus && !isPopupVisible(comboBox);
        Component component = listcellrenderer.getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1, showFocus, false);
        component.setFont(comboBox.getFont());
        if(!comboBox.isEnabled())
        {
            component.setForeground(SystemColor.textInactiveText);
            component.setBackground(SystemColor.control);
            component.setEnabled(false);
        } else
        {
            component.setEnabled(true);
        }
        boolean shouldValidate = false;
        // Only JPanel renderers are validated before painting, so a panel's child layout is done
        // while plain components skip that step.
        if(component instanceof JPanel)
            shouldValidate = true;
        currentValuePane.paintComponent(graphics, component, comboBox, rectangle.x, rectangle.y, rectangle.width, rectangle.height, shouldValidate);
    }

    public final void paintCurrentValueBackground(Graphics graphics, Rectangle rectangle, boolean hasFocus)
    {
        // The caller's colour is saved and put back after the fill, so later painting on this
        // Graphics keeps it.
        Color color = graphics.getColor();
        if(comboBox.isEnabled())
            graphics.setColor(SystemColor.window);
        else
            graphics.setColor(SystemColor.control);
        graphics.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        graphics.setColor(color);
    }

    protected final ComboBoxEditor createEditor()
    {
        return new ResourceComboEditor();
    }
}
