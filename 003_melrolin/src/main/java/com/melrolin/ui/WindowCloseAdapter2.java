package com.melrolin.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Passes the window closing event on to the dialog.
 */
class WindowCloseAdapter2 extends WindowAdapter
{
    final AccountDialog owner;

    WindowCloseAdapter2(AccountDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void windowClosing(WindowEvent event)
    {
        this.owner.onWindowClosing(event);
    }
}
