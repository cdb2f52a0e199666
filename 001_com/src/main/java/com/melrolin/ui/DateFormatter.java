package com.melrolin.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Server field: kept in the account's owner slot (see showAccount).
 * (the account panel's field listener, in the form of NumericFocusListener/TextFocusListener).
 */
class DateFormatter extends FocusAdapter {
	final HyperlinksPanel panel;

	DateFormatter(HyperlinksPanel panel) {
		this.panel = panel;
	}

	/**
	 * Selecting all on focus lets typing replace the old server.
	 */
	public final void focusGained(FocusEvent e) {
		HyperlinksPanel.getServerField(panel).selectAll();
	}

	public final void focusLost(FocusEvent e) {
		String value = HyperlinksPanel.getServerField(panel).getText();
		// Compared with and stored in the owner slot; an unchanged value leaves the panel
		// unmarked, and no re-sort is needed.
		if (!value.equals(HyperlinksPanel.getSelectedAccount(panel).getOwner())) {
			HyperlinksPanel.getSelectedAccount(panel).setOwner(value);
			HyperlinksPanel.setChanged(panel, true);
		}
	}
}
