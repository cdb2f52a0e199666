package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopAnimationListener implements ActionListener {

	final PreviewPanel panel;

	StopAnimationListener(PreviewPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// Does nothing when no preview server is running. Otherwise it stops it, clears it, and leaves
		// only Play enabled.
		if (PreviewPanel.peekServer(panel) != null) {
			PreviewPanel.peekServer(panel).stop();
			PreviewPanel.setServer(panel, null);
			PreviewPanel.peekStopButton(panel).setEnabled(false);
			PreviewPanel.peekPreviewButton(panel).setEnabled(true);
		}
	}

}
