package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the toggle box to the controller, then marks the panel modified when the box is ticked.
 */
class RemoveRadioListener implements ActionListener {

    final SlideListPanel panel;

    RemoveRadioListener(SlideListPanel slidelistpanel) {
        panel = slidelistpanel;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        boolean flag = SlideListPanel.getToggleBox(panel).isSelected();
        panel.getController().setShowPaths(flag);
        SlideListPanel.setModified(panel, flag);
    }
}
