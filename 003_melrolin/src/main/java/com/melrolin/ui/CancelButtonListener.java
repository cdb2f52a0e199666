package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Cancel of the location dialog: the result is CANCEL_OPTION and the dialog closes.
 */
class CancelButtonListener implements ActionListener {
    final LocationDialog dialog;

    CancelButtonListener(LocationDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        // The result is stored before the dialog is hidden, so whoever reads it after closing
        // finds CANCEL_OPTION.
        LocationDialog.setResult(dialog, JOptionPane.CANCEL_OPTION);
        dialog.setVisible(false);
    }
}
