package com.melrolin.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Internal window listener that closes the responding window
 */
class WindowCloseListener extends WindowAdapter {
	final ResultDialog owner;

	/**
	 * @param owner
	 *            The dialog window that is responsible to close
	 */
	WindowCloseListener(ResultDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		ResultDialog.closeFromWindow(owner);
	}
}
