/*
 * On an action event it applies the hyperlink settings of the owning panel through
 * HyperlinkAndSoundPanel.applyHyperlinkSettingsOf.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExecuteAction implements ActionListener {
	final HyperlinkAndSoundPanel owner;

	ExecuteAction(HyperlinkAndSoundPanel hyperlinkPanel) {
		owner = hyperlinkPanel;
	}

	public final void actionPerformed(ActionEvent e) {
		HyperlinkAndSoundPanel.applyHyperlinkSettingsOf(owner);
	}
}
