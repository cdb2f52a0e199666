package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Internal listener that closes the result dialog
 */
class ApplyListener implements ActionListener {
	final ResultDialog owner;

	/**
	 * @param owner
	 *            the dialog window that owns this listener
	 */
	ApplyListener(ResultDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		// The apply button closes the dialog through the same path as the window close box.
		ResultDialog.closeFromWindow(owner);
	}
}
