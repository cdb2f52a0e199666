/*
 * Hides and then disposes the DontShowAgainDialog given at construction whenever the action fires,
 * so a button can close that dialog.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {
    final DontShowAgainDialog dialog;
    
    CloseDialogListener(DontShowAgainDialog owner) {
        super();
        dialog = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
