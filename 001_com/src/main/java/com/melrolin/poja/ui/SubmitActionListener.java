/*
 * Button handler that passes every action event, ignoring its details, to
 * ActionPanel.accessApplyToAll on the owning panel.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubmitActionListener implements ActionListener {
	final ActionPanel owner;

	SubmitActionListener(ActionPanel ap) {
		owner = ap;
	}

	@Override
  public final void actionPerformed(ActionEvent e) {
		ActionPanel.accessApplyToAll(owner);
	}
}
