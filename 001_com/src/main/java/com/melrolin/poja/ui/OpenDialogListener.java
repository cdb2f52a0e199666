/*
 * Opens the hyperlinks dialog for the options panel's selected presentation item, with the model's
 * parent frame as owner. That frame must be a JFrame, or the cast throws, and the new presenter
 * object is not kept.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import com.melrolin.poja.PresentationItem;
import com.melrolin.ui.HyperlinksDialogPresenter;

class OpenDialogListener implements ActionListener {

	final PresentationOptionsPanel panel;

	OpenDialogListener(PresentationOptionsPanel presentationoptionspanel) {
		panel = presentationoptionspanel;
	}

	public final void actionPerformed(ActionEvent actionevent) {
	     JFrame frame = (JFrame)panel.getModel().getParentFrame();
	     PresentationItem pitem = (PresentationItem)panel.getModel().getSelectedItem();
	     new HyperlinksDialogPresenter(frame, pitem);
	}
}
