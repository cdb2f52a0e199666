package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the state changes in the "Encode video" checkbox.
 *
 */
class EncodeVideoToggleListener implements ActionListener 
{
	/**
	 * Only the owner is kept. The check box is fetched through VideoPanel.getEncodeCheckBox at
	 * each click.
	 */
	final VideoPanel owner;

	EncodeVideoToggleListener(VideoPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent ae) 
	{
		// Encoding follows the checkbox's current selection, read from the owner, not the event.
		owner.setEncodeVideo(VideoPanel.getEncodeCheckBox(owner).isSelected());
	}
}
