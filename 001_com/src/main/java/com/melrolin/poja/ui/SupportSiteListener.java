/*
 * Opens the support web site in a browser: the address comes from the SUPPORT_WEB_SITE message and
 * is passed, with the menu bar's main frame, to BrowserLauncher.openPath.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.BrowserLauncher;
import com.melrolin.poja.ApplicationBase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SupportSiteListener implements ActionListener {

	final AppMenuBar menuBar;

	SupportSiteListener(AppMenuBar appmenubar) {
		menuBar = appmenubar;
	}

	public final void actionPerformed(ActionEvent actionevent) {
		String url = ApplicationBase.getMessage("SUPPORT_WEB_SITE");
		BrowserLauncher.openPath(AppMenuBar.mainFrameOf(menuBar), url);
	}
}
