/*
 * Reacts to a button action by handing the dialog given at construction to AboutDialog.dismiss.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonListener implements ActionListener
{
    ButtonListener(AboutDialog owner)  { this.owner = owner; }
    public final void actionPerformed(ActionEvent ae)  { AboutDialog.dismiss(owner); }

    final AboutDialog owner;
}
