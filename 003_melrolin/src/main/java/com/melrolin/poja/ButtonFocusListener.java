package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Applies the settings of the dialog and gives the focus to the pressed button.
 */
class ButtonFocusListener implements ActionListener
{
    /**
     * Dialog whose settings are applied on every press.
     */
    final FileSelectionDialog dialog;

    /**
     * Creates a listener for the given dialog.
     */
    ButtonFocusListener(FileSelectionDialog d)
    {
        this.dialog = d;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Adds files through the file dialog, then grabs the focus for the button that has been hit. 
        FileSelectionDialog.getFileListPanel(dialog).setFileList();
        ((JButton) e.getSource()).requestFocusInWindow();
    }

}
