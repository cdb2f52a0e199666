/*
 * Forwards a check box's selected state to its PublishOptionsPanel as option 106 on each action;
 * the event source must be a JCheckBox.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionActionListener implements ActionListener {

	final PublishOptionsPanel panel;

	SelectionActionListener(PublishOptionsPanel panel_) {
		panel = panel_;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		PublishOptionsPanel
				.setOption(
						panel,
						106,
						((javax.swing.JCheckBox) event.getSource())
								.isSelected());
	}

}
