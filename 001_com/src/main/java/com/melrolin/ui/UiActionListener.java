package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Default action listener that bouces the calls to owner
 */
class UiActionListener implements ActionListener {
	final HyperlinksPanel owner;

	/**
	 * @param owner
	 *            the hyperlink panel that handles the action
	 */
	UiActionListener(HyperlinksPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		// All button actions are handled by the owning panel.
		owner.onOk(e);
	}
}
