package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Choose... button of the save location: asks for the output file.
 */
class ClickHandler implements ActionListener {
    /**
     * The panel is set once at construction, and each click chooses the file for this panel.
     */
    final SaveLocationPanel panel;

    ClickHandler(SaveLocationPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SaveLocationPanel.chooseFile(panel);
    }
}
