package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This listener class reacts to activity occurring on the panel button
 * and forwards it to the owning HyperlinkDialog.
 * 
 */
class ColorButtonListener
	implements ActionListener
{

	// the owning object
	final HyperlinkDialog owner; 
	
	/**
	 * Constructs an instance of this class, referencing the parent HyperlinkDialog object
	 * to which this listener is associated
	 * 
	 * @param owningObject The parent object
	 */
	ColorButtonListener(final HyperlinkDialog owningObject)
	{
		// Keeps the dialog this listener acts for. The field is final, so the listener always
		// serves the dialog it was built with.
		owner = owningObject;
	}

	/**
	 * This actionPerformed method executes the runBrowse() method on the HyperlinkDialog object
	 * 
	 * @param event The action event that triggers the method call
	 */
	public final void actionPerformed(ActionEvent event)
	{
		 // Every action event is handed to the static runBrowse along with the stored
		 // owner; the event itself is not used.
		 HyperlinkDialog.runBrowse(owner);
	}
}
