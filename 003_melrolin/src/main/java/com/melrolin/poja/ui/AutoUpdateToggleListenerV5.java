package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for changes to the Auto-Update menu item state.
 */
class AutoUpdateToggleListenerV5 implements ActionListener 
{
	final MainMenuBar owner;

	AutoUpdateToggleListenerV5(MainMenuBar owner)
	{
		this.owner = owner;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent ae) 
	{
		// When editing is not enabled the item's state is inverted before it is stored, so the
		// stored flag is the opposite of the checkbox.
		boolean isHelpOption = MainMenuBar.getAutoUpdateItemOf(owner).isSelected();
		
		// Example: with editing off, a checked item stores a help flag of false; on later toggles,
		// a checked item stores true.
		if (MainMenuBar.isEditionEnabled(owner) == false)
			{
				isHelpOption = !isHelpOption;
			}
		
		// The help flag must be set before the editing flag, or the first toggle would not be
		// inverted.
		MainMenuBar.setHelpFlag(owner, isHelpOption);
		// Editing is enabled after the first toggle, so later toggles store the checkbox state as
		// it is.
		MainMenuBar.setEditionFlag(owner, true);
				
		// The old value is given as the negation of the new flag, so the event always reports a
		// change.
		owner.firePropertyChange("autoupdate", !MainMenuBar.isHelpFlag(owner), MainMenuBar.isHelpFlag(owner));
	}
}
