/*
 * Copies a checkbox's selected state into option 113 of the publish options panel on each click.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HtmlNotesListener implements ActionListener {
	final PublishOptionsPanel panel;

	HtmlNotesListener(PublishOptionsPanel panel) {
		super();
		this.panel = panel;
	}

    public final void actionPerformed(ActionEvent e) {
		// The cast fails unless the event source is a JCheckBox.
		PublishOptionsPanel.setOption(panel, 113, ((javax.swing.JCheckBox) e.getSource()).isSelected());
    }
}
