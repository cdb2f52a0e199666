package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Rejecting only switches the license off in the target dialog.
 */
class RejectListener implements ActionListener {

	RejectListener(LicenseDialog target) {
		super();
		this.target = target;
	} 

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent arg0) {
		this.target.setAcceptEnabled(false);
	}

	// members
	final LicenseDialog target;
}
