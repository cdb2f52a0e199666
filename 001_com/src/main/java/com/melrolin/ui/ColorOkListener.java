package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

/**
 * OK button of ColorButton2's color dialog: copies the chooser's color to the button (003's
 * ColorPickListener does the same for ColorButton; the name ColorChooserListener that
 * ColorButton2 used is 003's selection listener).
 */
class ColorOkListener implements ActionListener {
    final ColorButton2 owner;
    final JColorChooser chooser;

    ColorOkListener(ColorButton2 owner, JColorChooser chooser) {
        this.owner = owner;
        this.chooser = chooser;
    }

    /**
     * Reads the chooser at the moment of the click, so the chooser passed in must be the one shown
     * in this OK button's dialog.
     */
    public final void actionPerformed(ActionEvent evt) {
        owner.setColor(chooser.getColor());
    }
}
