package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Captures event of confirmation of the accepting license agreement panel
 */
class ConfirmListener implements ActionListener {
	final LicenseDialog owner;

	/**
	 * @param owner
	 *            the dialog itself
	 */
	ConfirmListener(LicenseDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		// Saves the choice without closing the dialog, unlike the exit listener.
		LicenseDialog.closeDialogOf(owner);
	}
}
