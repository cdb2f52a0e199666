/*
 * Copies the active radio button's selection into the current account's enabled flag. It marks the
 * dialog modified only when the flag actually changes, so clicking a state that already matches
 * leaves it unmodified.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActiveRadioListener implements ActionListener {
	final AccountDialog dialog;

	ActiveRadioListener(AccountDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		boolean selected = AccountDialog.getActiveRadio(this.dialog).isSelected();
		if (selected != AccountDialog.getCurrentAccount(
				this.dialog).isAccountEnabled()) {
			AccountDialog.getCurrentAccount(this.dialog).setAccountEnabled(
					selected);
			AccountDialog.setModified(this.dialog, true);
		}
	}
}
