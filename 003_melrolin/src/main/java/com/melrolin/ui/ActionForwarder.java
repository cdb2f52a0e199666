/*
 * Forwards every action event, such as a button press, to OptionsDialog.requestClose for the
 * dialog given at construction; the event itself is never read.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//  ---------------------------------------------------------------------------
//  com.melrolin.ui.ActionForwarder
//  forward requests from button to dialog
//  ---------------------------------------------------------------------------
class ActionForwarder implements ActionListener {
	final OptionsDialog m_dialog;
	ActionForwarder(OptionsDialog dlg) { m_dialog = dlg; }
	@Override
	public final void actionPerformed(ActionEvent ae) { OptionsDialog.requestClose(m_dialog); }
}
