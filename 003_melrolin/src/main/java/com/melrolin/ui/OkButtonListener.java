package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import com.melrolin.common.BrowserLauncher;

/**
 * "Open with browser" of the location dialog: opens the location in the browser, the result is
 * OK_OPTION and the dialog closes.
 */
class OkButtonListener implements ActionListener {
    final LocationDialog dialog;

    OkButtonListener(LocationDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        // The browser is opened first; if that throws, the result is not set and the dialog stays
        // open.
        BrowserLauncher.openPath(dialog, LocationDialog.getLocation(dialog));
        LocationDialog.setResult(dialog, JOptionPane.OK_OPTION);
        dialog.setVisible(false);
    }
}
