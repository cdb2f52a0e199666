package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the state of the script export check box into the panel on each click.
 */
class ExportAsScriptToggleListener implements ActionListener {
    final ExportOptionsPanel panel;

    ExportAsScriptToggleListener(ExportOptionsPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        // The box is read after Swing toggles it, so isSelected() already gives the state just
        // clicked.
        panel.setExportAsScript(ExportOptionsPanel.peekScriptCheckBox(panel).isSelected());
    }
}
