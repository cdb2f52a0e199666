package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that forwards to the email panel
 */
class DelegateListener implements ActionListener {
	final EmailPanel owner;

	/**
	 * @param owner
	 *            the email panel
	 */
	DelegateListener(EmailPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The action only saves the email through the panel.
		EmailPanel.saveEmail(owner);
	}
}
