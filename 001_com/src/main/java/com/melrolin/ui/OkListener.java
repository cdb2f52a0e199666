package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.melrolin.common.BrowserLauncher;
import com.melrolin.util.GeneralUtils;

/**
 * Internal listener for the OK button of the dialog; hides the dialog and
 * opens the dialog's text
 */
class OkListener implements ActionListener {
	final CopyDialog dialog;

	OkListener(CopyDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		// Result 1 marks OK, as opposed to 0 for copy and -1 for cancel.
		CopyDialog.setResult(dialog, 1);
		dialog.setVisible(false);
		// The dialog text is normalized to a URL before the browser is asked to open it.
		BrowserLauncher.openPath(dialog.getOwner(), GeneralUtils
			.toNormalizedUrl(CopyDialog.getText(dialog)));
	}
}
