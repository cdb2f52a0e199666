/*
 * Selects the whole server field when it gains focus. On focus loss, changed text is copied into
 * the current account's owner value and the dialog is marked modified.
 */
package com.melrolin.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class TextFieldFocusListener implements FocusListener
{
    final AccountDialog owner;

    TextFieldFocusListener(AccountDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void focusGained(FocusEvent event)
    {
        AccountDialog.getServerField(this.owner).selectAll();
    }

    @Override
    public final void focusLost(FocusEvent event)
    {
        String text = AccountDialog.getServerField(this.owner).getText();

        // No validation here, and temporary focus losses count too; an unchanged value leaves the
        // modified flag alone.
        if (!text.equals(AccountDialog.getCurrentAccount(this.owner).getOwner()))
        {
            AccountDialog.getCurrentAccount(this.owner).setOwner(text);
            AccountDialog.setModified(this.owner, true);
        }
    }
}
