/*
 * Links a button to a colour swatch icon and an optional listener. setColor creates or recolours
 * the swatch and puts it on the button. actionPerformed passes each event on to the listener, with
 * this object as the source.
 */
package com.melrolin.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Color button
 */
public class ColorButton implements ActionListener {
	JButton button;

	ColorSwatchIcon swatch;

	ActionListener listener;

	public final void actionPerformed(ActionEvent ae) {
		System.out.println("2");
		if (listener != null) {
			listener.actionPerformed(new ActionEvent(this, 0, null));
		}
	}

	public final String getText() {
		return button != null ? button.getText() : null;
	}

	public final void setColor(Color color) {
		if (swatch == null)
			swatch = new ColorSwatchIcon(color);
		else
			swatch.setFillColor(color);
		updateIcon();
	}

	public final Color getColor() {
		return swatch == null ? null : swatch.getFillColor();
	}

	private void updateIcon() {
		if (null != button) {
			// The icon is set only when it differs from the swatch, but repaint runs either way,
			// so a swatch recoloured in place still shows its new colour.
			if (differs(button.getIcon(), swatch)) {
				button.setIcon(swatch);
			}
			button.repaint();
		}
	}

	public final void refresh() {
		updateIcon();
	}

	private static boolean differs(Object current, Object other) {
		if (current == null)
			return other != null;
		else
			return !current.equals(other);
	}

	public final void setLit(boolean b) {
		// Requires a swatch, so setColor must have been called first.
		swatch.setLit(b);
	}
}
