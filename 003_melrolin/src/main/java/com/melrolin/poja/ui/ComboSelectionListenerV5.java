package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The hyperlink combo of the hyperlink and sound panel: applies the link mode of the selected
 * entry (the 5.0 panel's listener; the 4.0 class without V5 serves the video panel).
 */
class ComboSelectionListenerV5 implements ActionListener {
    final HyperlinkAndSoundPanel panel;

    ComboSelectionListenerV5(HyperlinkAndSoundPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        HyperlinkAndSoundPanel.applyHyperlinkModeOf(panel, HyperlinkAndSoundPanel
                .getHyperlinkModeIndex(HyperlinkAndSoundPanel.getHyperlinkComboOf(panel).getSelectedIndex()));
    }
}
