/*
 * On an action event it calls HyperlinkAndSoundPanel.saveSettingsOf on the owning panel and does
 * nothing else.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelAction implements ActionListener {
	final HyperlinkAndSoundPanel owner;

	CancelAction(HyperlinkAndSoundPanel hyperlinkPanel) {
		owner = hyperlinkPanel;
	}

	public final void actionPerformed(ActionEvent e) {
		HyperlinkAndSoundPanel.saveSettingsOf(owner);
	}
}
