package com.melrolin.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Focus listener for the third field that clears it
 */
class ClearOnFocusListener extends FocusAdapter {
	final KeyInputPanel panel;

	/**
	 * @param pnl
	 *            panel container
	 */
	ClearOnFocusListener(KeyInputPanel pnl) {
		this.panel = pnl;
	}

	@Override
	public final void focusGained(FocusEvent e) {
		// Every time the third field gains focus its whole text is discarded, not just selected.
		KeyInputPanel.thirdFieldOf(panel).setText("");
	}
}
