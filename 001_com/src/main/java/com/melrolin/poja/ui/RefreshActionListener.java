/*
 * Delegates every action event to TargetSizePanel.invokeApplyToCurrent for the owning panel;
 * nothing from the event itself is used.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener
{
    final TargetSizePanel owner;

    RefreshActionListener(TargetSizePanel owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        TargetSizePanel.invokeApplyToCurrent(this.owner);
    }
}
