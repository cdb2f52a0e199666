/*
 * Keeps the dialog's account name field in step with the current account's name. Gaining focus
 * selects the text. Losing focus with a changed name renames the account, marks the dialog
 * modified, re-sorts the account array and rebuilds the menu.
 */
package com.melrolin.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;

class NameFieldFocusListener implements FocusListener {
    /** Creates a new instance of NameFieldFocusListener */
    NameFieldFocusListener(AccountDialog owner) {
        this.owner = owner;
    }
    
    public final void focusGained(FocusEvent e) {
        AccountDialog.getAccountNameField(owner).selectAll();
    }
    
    public final void focusLost(FocusEvent e) {
        String name = AccountDialog.getAccountNameField(owner).getText();
        if (!name.equals(AccountDialog.getCurrentAccount(owner).getName())) {
            AccountDialog.getCurrentAccount(owner).setName(name);
            AccountDialog.setModified(owner, true);
            // The sort uses the elements' natural ordering, so after a rename the menu rebuilt on
            // the next line shows the accounts in their new order.
            Arrays.sort(AccountDialog.getAccounts(owner));
            AccountDialog.refreshMenu(owner);
        }
    }
    
    final AccountDialog owner;
}
