package com.melrolin.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Site field: kept in the account's note slot (see showAccount).
 * (the account panel's field listener, in the form of NumericFocusListener/TextFocusListener).
 */
class SiteFocusListener extends FocusAdapter {
	final HyperlinksPanel panel;

	SiteFocusListener(HyperlinksPanel panel) {
		this.panel = panel;
	}

	/**
	 * Selecting the whole text on focus lets typing replace the site at once.
	 */
	public final void focusGained(FocusEvent e) {
		HyperlinksPanel.getSiteField(panel).selectAll();
	}

	public final void focusLost(FocusEvent e) {
		String value = HyperlinksPanel.getSiteField(panel).getText();
		// Only a real change writes the note and marks the panel changed; leaving the field
		// unedited leaves the flag alone.
		if (!value.equals(HyperlinksPanel.getSelectedAccount(panel).getNote())) {
			HyperlinksPanel.getSelectedAccount(panel).setNote(value);
			HyperlinksPanel.setChanged(panel, true);
		}
	}
}
