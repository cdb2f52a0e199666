/*
 * Keeps the dialog's directory field in step with the current account's email value. Gaining focus
 * selects the text; losing focus stores changed text and marks the dialog modified.
 */
package com.melrolin.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class PathFieldFocusListener implements FocusListener {
    /** Creates a new instance of PathFieldFocusListener */
    PathFieldFocusListener(AccountDialog owner) {
        this.owner = owner;
    }
    
    public final void focusGained(FocusEvent e) {
        AccountDialog.getDirectoryField(owner).selectAll();
    }
    
    public final void focusLost(FocusEvent e) {
        String dir = AccountDialog.getDirectoryField(owner).getText();
        // Only a real change is stored, so focus moving through the field does not mark the dialog
        // modified.
        if (!dir.equals(AccountDialog.getCurrentAccount(owner).getEmail())) {
            AccountDialog.getCurrentAccount(owner).setEmail(dir);
            AccountDialog.setModified(owner, true);
        }
    }
    
    final AccountDialog owner;
}
