/*
 * Relays every action event, whose contents are ignored, to HyperlinksDialog.runConfirm for the
 * dialog given at construction.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener
{
    final HyperlinksDialog dialog;

    CancelActionListener(HyperlinksDialog s)
    {
        dialog = s;
    }

    public final void actionPerformed(ActionEvent e)
    {
        HyperlinksDialog.runConfirm(dialog);
    }
}
