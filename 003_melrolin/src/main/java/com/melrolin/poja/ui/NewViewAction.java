/*
 * Opens a HyperlinksDialogController for the config's frame and currently selected file. Both
 * values are cast, to JFrame and to ConversionSettings, so an object of another type throws
 * ClassCastException when the action fires.
 */
package com.melrolin.poja.ui;

import com.melrolin.poja.ConversionSettings;
import com.melrolin.ui.HyperlinksDialogController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class NewViewAction implements ActionListener {
	final HyperlinkAndSoundPanel owner;

	NewViewAction(HyperlinkAndSoundPanel hyperlinkPanel) {
		owner = hyperlinkPanel;
	}

	public final void actionPerformed(ActionEvent e) {
		// bring up the hyperlinks / sound dialog
		new HyperlinksDialogController((JFrame) owner.getConfig().getFrame(), (ConversionSettings) owner.getConfig().getSelectedFile());
	}
}
