/*
 * Hands window-closing events to the owning HyperlinksPanel; every other window event keeps
 * WindowAdapter's empty handler.
 */
package com.melrolin.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HyperlinksWindowCloseAdapter extends WindowAdapter
{
    final HyperlinksPanel owner;

    HyperlinksWindowCloseAdapter(HyperlinksPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void windowClosing(WindowEvent event)
    {
        this.owner.windowClosing(event);
    }
}
