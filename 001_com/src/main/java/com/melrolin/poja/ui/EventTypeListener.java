/*
 * Runs on each action event; the spinner value goes through toString and Integer.parseInt, so a
 * value such as 1.5 would throw NumberFormatException instead of being passed on.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the overhead spinner's value as the network overhead.
 */
class EventTypeListener implements ActionListener
{
    final VideoPanel owner;

    EventTypeListener(VideoPanel owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        this.owner.setNetworkOverhead(Integer.parseInt(VideoPanel.getNetworkOverheadSpinner(this.owner).getValue().toString()));
    }
}
