package com.melrolin.ui;

import javax.swing.JButton;

/**
 * Internal button class that cannot recieve a focus
 */
class NonFocusableButton extends JButton {
	final HyperlinksPanel owner;

	/**
	 * @param owner
	 *            the hyperlinks panel
	 */
	NonFocusableButton(HyperlinksPanel owner) {
		this.owner = owner;
	}

	/**
	 * Returning false keeps keyboard focus traversal from ever stopping on this button.
	 */
	@Override
	public final boolean isFocusTraversable() {
		return false;
	}
}
