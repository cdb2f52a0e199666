package com.melrolin.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Selects the whole text of the key panel's first field when it gains focus, so typing replaces it.
 */
class FirstFieldFocusListener extends FocusAdapter {
	final KeyInputPanel panel;

	FirstFieldFocusListener(KeyInputPanel pnl) {
		this.panel = pnl;
	}

	@Override
	public final void focusGained(FocusEvent e) {
		// Only focus gain is handled; leaving the field checks or stores nothing here.
		KeyInputPanel.firstFieldOf(panel).selectAll();
	}
}
