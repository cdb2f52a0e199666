/*
 * Selects the whole port field in AccountDialog when it gains focus. When focus is lost for good,
 * it checks the text: an empty string or a non-negative integer is stored through the current
 * account's setAddress and marks the dialog modified. Any other text is replaced by the account's
 * stored value.
 */
package com.melrolin.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class IntegerFieldFocusListener implements FocusListener
{
    final AccountDialog owner;

    IntegerFieldFocusListener(AccountDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void focusGained(FocusEvent event)
    {
        AccountDialog.getPortField(this.owner).selectAll();
    }

    @Override
    public final void focusLost(FocusEvent event)
    {
        String text = AccountDialog.getPortField(this.owner).getText();

        // Temporary focus losses are skipped, and so is text that already equals the stored value.
        if (!event.isTemporary() && !text.equals(AccountDialog.getCurrentAccount(this.owner).getAddress()))
        {
            boolean valid = false;

            try
            {
                // An empty field counts as valid.
                if (!"".equals(AccountDialog.getPortField(this.owner).getText()))
                {
                    // Text such as "abc", or a number too large for an int, throws and leaves
                    // valid false. "-1" parses but is rejected by the check below.
                    int value = Integer.parseInt(AccountDialog.getPortField(this.owner).getText());

                    if (value >= 0)
                    {
                        valid = true;
                    }
                }
                else
                {
                    valid = true;
                }
            }
            catch (NumberFormatException e) {}

            if (!valid)
            {
                // Restores the stored value, so invalid text never reaches the account.
                AccountDialog.getPortField(this.owner).setText(AccountDialog.getCurrentAccount(this.owner).getAddress());
            }
            else
            {
                AccountDialog.getCurrentAccount(this.owner).setAddress(text);
                AccountDialog.setModified(this.owner, true);
            }
        }
    }
}
