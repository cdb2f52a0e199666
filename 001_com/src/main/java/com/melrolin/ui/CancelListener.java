package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Internal listener that listers on clicking cancel within the dialog and
 * quits.
 */
class CancelListener implements ActionListener {
	final CopyDialog dialog;

	CancelListener(CopyDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		// Result -1 marks cancel; the dialog is hidden but not disposed.
		CopyDialog.setResult(dialog, -1);
		dialog.setVisible(false);
	}
}
