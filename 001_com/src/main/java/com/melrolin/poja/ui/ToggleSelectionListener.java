package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the selection checkbox, then marks the panel modified when the box is unticked.
 */
class ToggleSelectionListener implements ActionListener {
    final SlideListPanel panel;

    ToggleSelectionListener(SlideListPanel slidelistpanel) {
        panel = slidelistpanel;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        boolean flag = SlideListPanel.getSelectionBox(panel).isSelected();
        panel.setSelected2(flag);
        SlideListPanel.setModified(panel, !flag);
    }
}
