package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Runs the settings action when the button is clicked.
 */
class ButtonClickListener implements ActionListener
{
	final OptionsFrame interfaceFrame;

	ButtonClickListener (OptionsFrame owner)
	{
		interfaceFrame = owner;
	}
	
	public final void actionPerformed (ActionEvent e)
	{
		OptionsFrame.getSettings(interfaceFrame).runAction();
		// keep the focus on the clicked button
		((JButton) e.getSource()).requestFocusInWindow();
	}
}
