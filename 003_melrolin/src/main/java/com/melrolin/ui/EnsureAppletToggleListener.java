/*
 * Writes the checkbox state into the current account's visible flag and marks the dialog modified
 * on every action, even when the value is unchanged.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnsureAppletToggleListener implements ActionListener {
	final AccountDialog dialog;

	EnsureAppletToggleListener(AccountDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		AccountDialog.getCurrentAccount(this.dialog).setAccountVisible(
				AccountDialog.getEnsureAppletBox(this.dialog).isSelected());
		AccountDialog.setModified(this.dialog, true);
	}
}
