package com.melrolin.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Directory field: kept in the account's email slot (see showAccount).
 * (the account panel's field listener, in the form of NumericFocusListener/TextFocusListener).
 */
class DocsFocusListener extends FocusAdapter {
	final HyperlinksPanel panel;

	DocsFocusListener(HyperlinksPanel panel) {
		this.panel = panel;
	}

	/**
	 * Selecting all on focus lets typing replace the old directory.
	 */
	public final void focusGained(FocusEvent e) {
		HyperlinksPanel.getDirectoryField(panel).selectAll();
	}

	public final void focusLost(FocusEvent e) {
		String value = HyperlinksPanel.getDirectoryField(panel).getText();
		// Compared with and stored in the email slot; leaving it unchanged does not mark the panel
		// changed.
		if (!value.equals(HyperlinksPanel.getSelectedAccount(panel).getEmail())) {
			HyperlinksPanel.getSelectedAccount(panel).setEmail(value);
			HyperlinksPanel.setChanged(panel, true);
		}
	}
}
