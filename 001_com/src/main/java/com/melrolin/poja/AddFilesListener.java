package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Runs the settings' addFiles when the Add button is clicked.
 */
class AddFilesListener implements ActionListener
{
	final OptionsFrame interfaceFrame;

	AddFilesListener (OptionsFrame owner)
	{
		interfaceFrame = owner;
	}
	
	public final void actionPerformed (ActionEvent e)
	{
		// Settings are fetched on every click, so the frame's current settings are used.
		OptionsFrame.getSettings(interfaceFrame).addFiles();
		// keep the focus on the clicked button
		((JButton) e.getSource()).requestFocusInWindow();
	}
}
