/*
 * A button that shows a color swatch icon, orange at first, and opens a modal color chooser dialog
 * seeded with the current color when clicked. getColor and setColor read and write the swatch, and
 * setColor reports each change as a "color" property change. The button registers itself as its
 * own action listener, so every click goes through actionPerformed. That method builds a fresh
 * chooser each time and hands the button and chooser to both a change listener and an OK listener.
 */
package com.melrolin.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.SwingConstants;

/******************************************************
 ** Description: A button that displays a dialog consisting of a color chooser
 ** and a preview panel.
 ******************************************************/

public class ColorButton2 extends javax.swing.JButton implements ActionListener {
    private ColorStripPanel previewPanel = null;

    private ColorSwatchIcon swatch = new ColorSwatchIcon(Color.orange);

    public ColorButton2() {
        setIcon(swatch);
        setHorizontalAlignment(SwingConstants.LEFT);
        setMargin(new Insets(2, 4, 2, 14));

        // Self-registration sends every click of this button to actionPerformed below.
        addActionListener(this);
    }

    public final Color getColor() {
        return swatch.getColor();
    }

    public final void setColor(Color newColor) {
        Color prevColor = getColor();
        swatch.setColor(newColor);
        // Standard property-change semantics apply: listeners are not notified when the old and
        // new colors are equal.
        firePropertyChange("color", prevColor, newColor);
    }

    @Override
    public final void setEnabled(boolean newEnabled) {
        // The swatch's highlight follows the enabled state, and it is updated before the button
        // itself repaints as enabled or disabled.
        swatch.setHighlighted(newEnabled);
        super.setEnabled(newEnabled);
    }

    public final void actionPerformed(ActionEvent e) {
        // A new chooser is created on every click, so each dialog opens at the color the swatch
        // holds at that moment.
        JColorChooser chooser = new JColorChooser(getColor());

        if (previewPanel != null) {
            // An assigned preview panel gets a fixed size of 100 by 24 pixels before it is
            // installed.
            Dimension d = new Dimension(100, 24);

            previewPanel.setSize(d);
            previewPanel.setMinimumSize(d);
            previewPanel.setPreferredSize(d);
        }
        chooser.setPreviewPanel(previewPanel);
        chooser.getSelectionModel().addChangeListener(new ColorChangeListener(this, chooser));

        ActionListener okListener = new ColorOkListener(this, chooser);
        // The dialog is titled with the button's text and parented to this button, and it has no
        // cancel listener.
        JDialog dialog = JColorChooser.createDialog(this, getText(), true, chooser, okListener, null);
        // The dialog is modal, so this call blocks until it is closed.
        dialog.show();
    }

    static final ColorStripPanel previewPanelOf(ColorButton2 cols) {
        return cols.previewPanel;
    }
}
