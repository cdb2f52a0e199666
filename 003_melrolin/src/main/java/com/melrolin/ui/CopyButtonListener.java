package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * "Copy link" of the location dialog: copies the whole location to the clipboard; the dialog stays.
 */
class CopyButtonListener implements ActionListener {
    final LocationDialog dialog;

    CopyButtonListener(LocationDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        JTextField field = LocationDialog.locationFieldOf(dialog);
        // Selecting everything first makes copy() take the whole location, not just whatever part
        // the user had selected.
        field.selectAll();
        field.copy();
    }
}
