package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxActionListener implements ActionListener
{
    final HyperlinksPanel panel;

    CheckBoxActionListener(HyperlinksPanel s)
    {
        panel = s;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // The remember-password box is kept in the account's encrypted flag (see showAccount).
        HyperlinksPanel.getSelectedAccount(panel).setEncrypted(HyperlinksPanel.getRememberBox(panel).isSelected());

        HyperlinksPanel.setChanged(panel, true);
    }
}
