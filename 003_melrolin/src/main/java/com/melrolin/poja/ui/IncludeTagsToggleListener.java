package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the state of the include-tags check box into the panel on each click.
 */
class IncludeTagsToggleListener implements ActionListener {
    final ExportOptionsPanel panel;

    IncludeTagsToggleListener(ExportOptionsPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        // The box is read after Swing toggles it, so isSelected() already gives the state just
        // clicked.
        panel.setIncludeTagsInScript(ExportOptionsPanel.peekIncludeTagsCheckBox(panel).isSelected());
    }
}
