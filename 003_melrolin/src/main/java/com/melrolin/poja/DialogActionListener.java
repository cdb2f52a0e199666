/*
 * On each action, asks SaveLocationPanel to refresh the save location of the panel this listener
 * was created for.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListener implements ActionListener {
    final SaveLocationPanel dialog;

    DialogActionListener(SaveLocationPanel dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        SaveLocationPanel.refreshSaveLocationFor(this.dialog);
    }
}
