/*
 * On each action event, reads whether the owner's end-of-slide box is selected, via
 * WaitForSoundPanel.peekEndOfSlideBox, and passes that state to setWaitForSlide.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WaitForSlideListener implements ActionListener {
	final WaitForSoundPanel owner;

	WaitForSlideListener(WaitForSoundPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		owner.setWaitForSlide(WaitForSoundPanel.peekEndOfSlideBox(owner).isSelected());
	}

}
