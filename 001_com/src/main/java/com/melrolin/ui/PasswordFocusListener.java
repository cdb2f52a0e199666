package com.melrolin.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Password field: kept in the account's secret slot; marks the password changed (saved only when it is remembered).
 * (the account panel's field listener, in the form of NumericFocusListener/TextFocusListener).
 */
class PasswordFocusListener extends FocusAdapter {
	final HyperlinksPanel panel;

	PasswordFocusListener(HyperlinksPanel panel) {
		this.panel = panel;
	}

	public final void focusGained(FocusEvent e) {
		HyperlinksPanel.getPasswordField(panel).selectAll();
	}

	public final void focusLost(FocusEvent e) {
		String value = HyperlinksPanel.getPasswordField(panel).getText();
		// An unchanged password sets no flag at all.
		if (!value.equals(HyperlinksPanel.getSelectedAccount(panel).getSecret())) {
			HyperlinksPanel.getSelectedAccount(panel).setSecret(value);
			// Marks only the password flag, not the general changed flag, so saving the password
			// is decided on its own.
			HyperlinksPanel.setPasswordChanged(panel, true);
		}
	}
}
