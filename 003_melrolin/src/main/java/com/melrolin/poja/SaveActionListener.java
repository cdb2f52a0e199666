package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The convert button of the file selection: converts the listed files.
 */
class SaveActionListener implements ActionListener {
    final FileSelectionDialog dialog;

    SaveActionListener(FileSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // This listener only forwards the press; checking the list and converting both happen in
        // the file list panel.
        FileSelectionDialog.getFileListPanel(dialog).validateAndConvert();
    }
}
