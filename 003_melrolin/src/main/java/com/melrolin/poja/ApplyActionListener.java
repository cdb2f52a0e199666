/*
 * Handles an action from the file selection dialog: it takes the selected item from the dialog's
 * file list panel, casts it to ConversionSettings and calls getReport on it.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener {
    final FileSelectionDialog dialog;
    
    ApplyActionListener(FileSelectionDialog thisArg) {
        dialog = thisArg;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        ((ConversionSettings) FileSelectionDialog.getFileListPanel(dialog).getSelectedFile()).getReport();
    }
}
