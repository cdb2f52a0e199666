package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the remove radio to the controller, then marks the panel modified when the radio is selected.
 */
class RemoveRadioListener implements ActionListener {

    final SlideListPanel panel;

    RemoveRadioListener(SlideListPanel slidelistpanel) {
        panel = slidelistpanel;
    }

    /**
     * Unlike KeepRadioListener, the selection goes to the panel's controller rather than the
     * panel, and the modified flag follows the radio directly.
     */
    public final void actionPerformed(ActionEvent actionevent) {
        boolean flag = SlideListPanel.removeRadioOf(panel).isSelected();
        panel.getController().setShowPaths(flag);
        SlideListPanel.setModified(panel, flag);
    }
}
