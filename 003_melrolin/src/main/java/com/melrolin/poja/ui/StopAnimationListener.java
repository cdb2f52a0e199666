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
		// Does nothing when no animation is running. Otherwise it stops it, clears it, and leaves
		// only Play enabled.
		if (PreviewPanel.getAnimation(panel) != null) {
			PreviewPanel.getAnimation(panel).stop();
			PreviewPanel.setAnimation(panel, null);
			PreviewPanel.getStopButton(panel).setEnabled(false);
			PreviewPanel.getPlayButton(panel).setEnabled(true);
		}
	}

}
