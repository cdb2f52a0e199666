/*
 * When the dialog's button is pressed, reads three values from the dialog's view and passes them
 * to either the strings object or the controller. The dialog is closed and disposed unless the
 * returned status equals one fixed code.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.WindowConstants;

class ConnectActionListener implements ActionListener {
    final LicenseDialog owner;  
	/** Creates a new instance of ConnectActionListener */
	ConnectActionListener(LicenseDialog owner) {
		this.owner = owner;
	}
    public final void actionPerformed(java.awt.event.ActionEvent p1) {
		// The close operation is set first, so that if the dialog stays open, closing its window
		// later disposes it.
		owner.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        final String host = LicenseDialog.getLicenseViewOf(owner).getFirstValue();
		final String user = LicenseDialog.getLicenseViewOf(owner).getMiddleValue();
		final String pass = LicenseDialog.getLicenseViewOf(owner).getValue();
		// The strings object is used when present, and the controller's loader otherwise.
		if ((LicenseDialog.getStringsOf(owner) != null ? LicenseDialog.getStringsOf(owner).register(host,user,pass,true) : LicenseDialog.controllerOf(owner).createLoader(host,user,pass,true)).getStatus() != 666568) {
			LicenseDialog.closeDialogOf(owner);
			owner.dispose();
		}
	}
	
}
