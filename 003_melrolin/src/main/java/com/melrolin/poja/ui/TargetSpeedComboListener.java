package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for selection changes to the target speed combo box of the video panel.
 *
 */
class TargetSpeedComboListener  implements ActionListener
{
	/**
	 * The video panel whose bitrate follows the target speed combo. A null selection is passed on
	 * as null.
	 */
	final VideoPanel owner;

	TargetSpeedComboListener(VideoPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent ae) 
	{
		// The selected item is cast to String, so the combo box must hold String items.
		owner.setBitrate ((String) VideoPanel.getTargetSpeedCombo(owner).getSelectedItem());
	}
}
