package com.melrolin.ui;

import java.awt.event.ItemEvent;

class ItemChangeListener implements java.awt.event.ItemListener {
    ItemChangeListener(DontShowAgainDialog enclosingMe_) {
        dialog = enclosingMe_;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        // Any check-box state change makes the dialog store its state.
        dialog.savePreference();
    }

    final DontShowAgainDialog dialog;
}
