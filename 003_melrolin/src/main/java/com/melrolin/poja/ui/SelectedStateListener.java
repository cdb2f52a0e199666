package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the selection state changes in the "Include playback controls" checkbox.
 */
class SelectedStateListener implements ActionListener 
{
	/**
	 * Owning panel, whose checkbox state is read on every action.
	 */
	final PlaybackConsolePanel owner;

	SelectedStateListener(PlaybackConsolePanel owner)
	{
		this.owner = owner;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent ae) 
	{
		// The console setting follows the checkbox's current selected state, not a value carried
		// by the event.
		owner.setIncludePlaybackConsole(PlaybackConsolePanel.playbackCheckBoxOf(owner).isSelected());
	}
}
