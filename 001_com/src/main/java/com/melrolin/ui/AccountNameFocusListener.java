package com.melrolin.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Account name field: renames the account, re-sorts the accounts and rebuilds the menu.
 * (the account panel's field listener, in the form of NumericFocusListener/TextFocusListener).
 */
class AccountNameFocusListener extends FocusAdapter {
	final HyperlinksPanel panel;

	AccountNameFocusListener(HyperlinksPanel panel) {
		this.panel = panel;
	}

	public final void focusGained(FocusEvent e) {
		HyperlinksPanel.getAccountNameField(panel).selectAll();
	}

	public final void focusLost(FocusEvent e) {
		String value = HyperlinksPanel.getAccountNameField(panel).getText();
		// An unchanged name does nothing, so tabbing through the field never marks the panel
		// changed or re-sorts.
		if (!value.equals(HyperlinksPanel.getSelectedAccount(panel).getName())) {
			HyperlinksPanel.getSelectedAccount(panel).setName(value);
			HyperlinksPanel.setChanged(panel, true);
			// The new name can move this account, so the sort runs first and the menu is rebuilt
			// from the new order.
			java.util.Arrays.sort(HyperlinksPanel.getAccounts(panel));
			HyperlinksPanel.refreshMenuOf(panel);
		}
	}
}
