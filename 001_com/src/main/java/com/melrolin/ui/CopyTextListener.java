/*
 * Copies the full text of an email panel's text area to the clipboard when an action fires.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

class CopyTextListener implements ActionListener {

	CopyTextListener(EmailPanel src) {
		super();
		this.copy = src;
	} 

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent arg0) {
		// A throwaway text area holds the copy, so selecting all of it leaves the panel's own
		// selection and caret unchanged.
		JTextArea tempArea = new JTextArea();
		tempArea.setText(EmailPanel.getTextAreaOf(this.copy).getText());
		tempArea.selectAll();
		tempArea.copy();
	}

	// members
	final EmailPanel copy;
}
