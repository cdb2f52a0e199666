package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls apply() on the settings of the file selection dialog.
 */
class ButtonActionListener implements ActionListener
{

    /**
     * Keeps the dialog so the click can reach its settings.
     */
    ButtonActionListener(FileSelectionDialog dialog)
    {
        finditout = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        FileSelectionDialog.getFileListPanel(finditout).setShowPaths(false);
    }

    /**
     * Set once in the constructor and never changed.
     */
    final FileSelectionDialog finditout;
}
