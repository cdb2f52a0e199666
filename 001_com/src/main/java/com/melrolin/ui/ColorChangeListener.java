package com.melrolin.ui;

import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Color change listener
 */
class ColorChangeListener implements ChangeListener {
	final JColorChooser chooser;
	final ColorButton2 owner;

	/**
	 * @param owner
	 *            the color button assigned to the selection
	 * @param chooser
	 *            the color chooser that provides the selection
	 */
	ColorChangeListener(ColorButton2 owner, JColorChooser chooser) {
		this.owner = owner;
		this.chooser = chooser;
	}

	public final void stateChanged(ChangeEvent e) {
		// The preview panel may be absent, so chooser changes are forwarded only when one exists.
		if (ColorButton2.previewPanelOf(owner) != null) {
			ColorButton2.previewPanelOf(owner)
				.setColor(chooser.getColor());
		}
	}
}
