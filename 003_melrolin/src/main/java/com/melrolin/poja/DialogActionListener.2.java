package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListener implements ActionListener {

    final SaveLocationPanel owner;

    DialogActionListener(SaveLocationPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Any action on the watched dialog controls refreshes the save location shown by the
        // owning panel.
        SaveLocationPanel.refreshSaveLocationFor(owner);
    }
}
