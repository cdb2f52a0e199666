/*
 * Action listener that turns on the accept state of the license dialog given at construction each
 * time it fires; the event itself is ignored.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AcceptListener implements ActionListener {

	AcceptListener(LicenseDialog target) {
		super();
		this.target = target;
	} 

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent arg0) {
		this.target.setAcceptEnabled(true);
	}

	// members
	final LicenseDialog target;
}
