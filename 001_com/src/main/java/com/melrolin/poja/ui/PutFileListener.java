/*
 * Sends the current item over USB through the panel's transfer handler, which must be set with
 * setTransferHandler before the button is pressed.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PutFileListener implements ActionListener {

	final PutFilePanel panel;

	PutFileListener(PutFilePanel putfilepanel) {
		panel = putfilepanel;
	}

	public final void actionPerformed(ActionEvent actionevent) {
		PutFilePanel.getUsbTransfer(panel).sendCurrentItem();
	}
}
