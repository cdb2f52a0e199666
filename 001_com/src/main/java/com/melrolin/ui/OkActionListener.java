/*
 * Relays every action event, whose contents are ignored, to HyperlinksDialog.runResetLocation for
 * the dialog given at construction.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener
{
    final HyperlinksDialog dialog;

    OkActionListener(HyperlinksDialog s)
    {
        dialog = s;
    }

    public final void actionPerformed(ActionEvent e)
    {
        HyperlinksDialog.runResetLocation(dialog);
    }
}
