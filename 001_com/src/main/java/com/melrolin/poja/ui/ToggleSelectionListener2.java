package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the toggle box to the controller, then marks the panel modified when the box is ticked.
 */
class ToggleSelectionListener2 implements ActionListener {

    final SlideListPanel panel;

    ToggleSelectionListener2(SlideListPanel slidelistpanel) {
        panel = slidelistpanel;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        boolean flag = SlideListPanel.getToggleBox(panel).isSelected();
        panel.getController().setShowPaths(flag);
        SlideListPanel.setModified(panel, flag);
    }
}
