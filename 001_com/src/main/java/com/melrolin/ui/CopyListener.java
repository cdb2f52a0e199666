package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Internal listener that listens on copy action that user made within the
 * dialog window.
 */
class CopyListener implements ActionListener {
	final CopyDialog dialog;

	/**
	 * @param dialog
	 *            the copy dialog
	 */
	CopyListener(CopyDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		// Result 0 marks copy; the whole text is selected first because copy() only takes the
		// selection.
		CopyDialog.setResult(dialog, 0);
		CopyDialog.getTextField(dialog).selectAll();
		CopyDialog.getTextField(dialog).copy();
		dialog.setVisible(false);
	}
}
