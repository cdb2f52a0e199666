package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the choice, disposes the license dialog and exits the application
 */
class ExitListener implements ActionListener {
	final LicenseDialog exit;

	/**
	 * @param dialog
	 *            the dialog to exit upon event
	 */
	ExitListener(LicenseDialog dialog) {
		this.exit = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The choice is saved before the dialog is disposed and the JVM exits, since nothing after
		// System.exit runs.
		LicenseDialog.saveChoice(exit);
		exit.dispose();
		System.exit(0);
	}
}
