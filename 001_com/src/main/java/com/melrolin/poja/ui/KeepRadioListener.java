package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the keep radio, then marks the panel modified when the radio is not selected.
 */
class KeepRadioListener implements ActionListener {
    final SlideListPanel panel;

    KeepRadioListener(SlideListPanel slidelistpanel) {
        panel = slidelistpanel;
    }

    /**
     * The modified flag is the inverse of the keep radio: selecting keep clears it, and
     * deselecting it sets it.
     */
    public final void actionPerformed(ActionEvent actionevent) {
        boolean flag = SlideListPanel.keepRadioOf(panel).isSelected();
        panel.setShowPaths(flag);
        SlideListPanel.setModified(panel, !flag);
    }
}
