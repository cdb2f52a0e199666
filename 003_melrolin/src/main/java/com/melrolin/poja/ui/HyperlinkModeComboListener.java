package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The hyperlink combo of the hyperlink and sound panel: applies the link mode of the selected
 * entry.
 */
class HyperlinkModeComboListener implements ActionListener {
    final HyperlinkAndSoundPanel panel;

    HyperlinkModeComboListener(HyperlinkAndSoundPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        // The combo position goes through getHyperlinkModeIndex first and is not passed on as the
        // mode itself.
        HyperlinkAndSoundPanel.applyHyperlinkModeOf(panel, HyperlinkAndSoundPanel
                .getHyperlinkModeIndex(HyperlinkAndSoundPanel.getHyperlinkComboOf(panel).getSelectedIndex()));
    }
}
