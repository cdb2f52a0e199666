package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The registration button of the preview view: shows the registration dialog.
 */
class SetupAction implements ActionListener {
    final PreviewPanel panel;

    SetupAction(PreviewPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The host and its context are looked up on every press, not held by this action.
        PreviewPanel.getHost(panel).getContext().showRegistrationDialog();
    }
}
