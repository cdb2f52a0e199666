/*
 * Forwards each button click to the owning AccountDialog's showAccountMenu, passing the
 * ActionEvent on as a plain AWTEvent.
 */
package com.melrolin.ui;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccountMenuButtonListener implements ActionListener
{
    final AccountDialog owner;

    AccountMenuButtonListener(AccountDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        this.owner.showAccountMenu((AWTEvent) event);
    }
}
