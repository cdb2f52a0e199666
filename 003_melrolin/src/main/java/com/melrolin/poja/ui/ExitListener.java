/*
 * On any action event, finds the owner of the held MainMenuBar through MainMenuBar.getOwnerOf and
 * calls its exit method.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener implements ActionListener {
	final MainMenuBar owner;

	ExitListener(MainMenuBar owner) {
		super();
		this.owner = owner;
	}

	// Implement ActionListener
	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		MainMenuBar.getOwnerOf(owner).exit();
	}
}
