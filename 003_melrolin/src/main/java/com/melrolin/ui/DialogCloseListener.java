/*
 * Button listener that passes its HyperlinkDialog to HyperlinkDialog.runSave whenever an action
 * fires.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener implements ActionListener {
	final HyperlinkDialog owner;

	DialogCloseListener(HyperlinkDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event2) {
		HyperlinkDialog.runSave(this.owner);
	}
}
