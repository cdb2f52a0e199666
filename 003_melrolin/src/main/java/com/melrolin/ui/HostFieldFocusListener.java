/*
 * Keeps the dialog's website field in step with the current account's note. Gaining focus selects
 * the whole text; losing focus copies changed text into the note and marks the dialog modified.
 */
package com.melrolin.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class HostFieldFocusListener implements FocusListener {
    /** Creates a new instance of HostFieldFocusListener */
    HostFieldFocusListener(AccountDialog owner) {
        this.owner = owner;
    }
    
    public final void focusGained(FocusEvent e) {
        AccountDialog.getWebsiteField(owner).selectAll();
    }
    
    public final void focusLost(FocusEvent e) {
        String host = AccountDialog.getWebsiteField(owner).getText();
        // An unchanged value leaves the modified flag alone, so merely tabbing through the field
        // does not mark the dialog dirty.
        if (!host.equals(AccountDialog.getCurrentAccount(owner).getNote())) {
            AccountDialog.getCurrentAccount(owner).setNote(host);
            AccountDialog.setModified(owner, true);
        }
    }
    
    final AccountDialog owner;
}
