/*
 * Keeps the panel's include-playback-console value in step with its check box by copying the box's
 * selected state on every action event.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleAnimationListener implements ActionListener {
	final PlaybackConsolePanel panel;

	ToggleAnimationListener(PlaybackConsolePanel pc) {
		panel = pc;
	}

	@Override
  public final void actionPerformed(ActionEvent e) {
		panel.setIncludePlaybackConsole(PlaybackConsolePanel.playbackCheckBoxOf(panel).isSelected());
	}
}
