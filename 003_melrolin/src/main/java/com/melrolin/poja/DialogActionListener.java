package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action to the dialog's static handler.
 */
class DialogActionListener implements ActionListener {
    final ActionDialog dialog;

    DialogActionListener(ActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ActionDialog.handleAction(this.dialog);
    }
}
