package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Every action reapplies the panel's settings to the current target.
 */
class RefreshActionListener implements ActionListener
{
    final ExportOptionsPanel2 owner;

    RefreshActionListener(ExportOptionsPanel2 owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        ExportOptionsPanel2.invokeApplyToCurrent(this.owner);
    }
}
