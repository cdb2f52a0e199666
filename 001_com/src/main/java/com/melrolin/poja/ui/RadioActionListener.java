/*
 * Copies the tags check box's selected state into the notes panel's include-tags-in-script setting
 * on every action event.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RadioActionListener implements ActionListener {
    final ExportNotesPanel notesPanel;

    RadioActionListener(ExportNotesPanel notesPanel) {
        this.notesPanel = notesPanel;
    }

    public final void actionPerformed(ActionEvent e) {
        notesPanel.setIncludeTagsInScript(ExportNotesPanel.getTagsCheckBox(notesPanel).isSelected());
    }
}
