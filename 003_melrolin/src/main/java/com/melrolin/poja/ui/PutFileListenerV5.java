package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for "Put File" button clicks.
 *
 */
class PutFileListenerV5 implements ActionListener
{
	/**
	 * The panel whose upload callback each click invokes. It is fixed at construction.
	 */
	final TransferPanel owner;

	PutFileListenerV5(TransferPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent evt)
	{
		// Uploads through the owner's callback; if setCallback was never called, the callback is
		// null here.
		TransferPanel.getCallback(owner).uploadSelected();
	}
}
