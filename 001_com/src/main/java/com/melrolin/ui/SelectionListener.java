package com.melrolin.ui;

import java.awt.event.ActionEvent;

class SelectionListener implements java.awt.event.ActionListener {
    SelectionListener(HyperlinksPanel enclosingMe_) {
        enclosingMe = enclosingMe_;
    }

    public final void actionPerformed(ActionEvent e) {
        boolean isSelected = HyperlinksPanel.getActiveRadio(enclosingMe).isSelected();

        // Active mode is kept in the account's enabled flag; marks the panel modified only when the radio differs from
        // the stored state.
        if (isSelected != HyperlinksPanel.getSelectedAccount(enclosingMe).isAccountEnabled()) {
            HyperlinksPanel.getSelectedAccount(enclosingMe).setAccountEnabled(isSelected);

            HyperlinksPanel.setChanged(enclosingMe, true);
        }
    }

    final HyperlinksPanel enclosingMe;
}
