package com.melrolin.ui;

import java.awt.event.ActionEvent;

class SelectionListener implements java.awt.event.ActionListener {
    SelectionListener(HyperlinksPanel enclosingMe_) {
        enclosingMe = enclosingMe_;
    }

    public final void actionPerformed(ActionEvent e) {
        boolean isSelected = HyperlinksPanel.checkBoxOf(enclosingMe).isSelected();

        // Updates the options and marks the panel modified only when the check box differs from
        // the stored state.
        if (isSelected != HyperlinksPanel.optionsOf(enclosingMe).isStill()) {
            HyperlinksPanel.optionsOf(enclosingMe).setSelected(isSelected);

            HyperlinksPanel.markModified(enclosingMe, true);
        }
    }

    final HyperlinksPanel enclosingMe;
}
