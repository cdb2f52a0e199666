/*
 * Closes the license dialog through closeDialogOf, disposes it, then ends the whole JVM with exit
 * status 0.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener implements ActionListener {
	final LicenseDialog dialog;

	ExitListener(LicenseDialog dlg) {
		dialog = dlg;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		LicenseDialog.closeDialogOf(dialog);
		dialog.dispose();
		System.exit(0);
	}
}
