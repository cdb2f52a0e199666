package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls runAction() on the settings of the file selection dialog.
 */
class ToolbarActionListener implements ActionListener
{

	/**
	 * Keeps the dialog so the click can reach its settings.
	 */
	ToolbarActionListener(FileSelectionDialog dialog)
	{
		finditout = dialog;
	}

        @Override
        public final void actionPerformed(ActionEvent actionevent)
        {
		FileSelectionDialog.getFileListPanel(finditout).getContext().showRegistrationDialog();

	}

	/**
	 * Set once in the constructor and never changed.
	 */
	final FileSelectionDialog finditout;
}
