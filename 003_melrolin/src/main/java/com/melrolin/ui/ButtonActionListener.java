/*
 * Turns every click into a call to OptionsDialog.requestSubmit for the owning dialog; the event's
 * details are ignored.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener
{
    final OptionsDialog owner;

    ButtonActionListener(OptionsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        OptionsDialog.requestSubmit(this.owner);
    }
}
