/*
 * Closes the NoticeDialog on any action: the dialog is hidden, then disposed to release its native
 * window resources.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {
    CloseDialogListener(NoticeDialog enclosingMe_) {
        dialog = enclosingMe_;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
        dialog.dispose();
    }

    final NoticeDialog dialog;
}
