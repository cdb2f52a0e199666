/*
 * Responds to an action by calling setAcceptEnabled(false) on its LicenseDialog, which disables
 * the code panel and the accept button.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeclineListener implements ActionListener {
    final LicenseDialog dialog;
    
    DeclineListener(LicenseDialog owner) {
        super();
        dialog = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        dialog.setAcceptEnabled(false);
    }
}
