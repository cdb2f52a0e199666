/*
 * On each action, asks the host of the slide list panel's controller to show its file selection.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReportActionListener
	implements ActionListener
{

	final SlideListPanel panel;

	ReportActionListener(SlideListPanel slidelistpanel)
	{
		panel = slidelistpanel;
	}

	public final void actionPerformed(ActionEvent actionevent)
	{
		panel.getController().getHost().showFileSelection();
	}
}
