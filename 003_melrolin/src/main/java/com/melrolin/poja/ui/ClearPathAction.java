/*
 * Blanks the package panel's icon path by setting it to an empty string whenever the listener
 * receives an action event.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearPathAction implements ActionListener {
	final PackageOptionsPanel owner;

	ClearPathAction(PackageOptionsPanel packagePanel) {
		owner = packagePanel;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.setIpkIconPath("");
	}
}
