/*
 * Handles the OK button of the dialog that ColorButton opens, copying the chooser's color into the
 * button so that it fires its "color" change.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

class ColorPickListener implements ActionListener {
    final JColorChooser chooser;
    
	/** Creates a new instance of ColorPickListener */
	ColorPickListener(ColorButton owner, JColorChooser chooser) {
		this.owner = owner;
		this.chooser = chooser;
	}
	public final void actionPerformed(ActionEvent evt) {
		owner.setColor(chooser.getColor());
	}

final ColorButton owner;
}
