package com.melrolin.common;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The value area of a NumberSpinner: holds the current value and shows the component the
 * spinner's CellRenderer (getFocusHandler) makes for it, with the selected field.
 */
public class PatBltRecord extends JPanel {
	private final NumberSpinner spinner;
	private Object value;

	public PatBltRecord(NumberSpinner spinner) {
		super(new BorderLayout());
		this.spinner = spinner;
		setBorder(UIManager.getBorder("TextField.border"));
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
		// The old component is removed first; the renderer may return the same component each
		// time.
		removeAll();
		CellRenderer renderer = spinner.getFocusHandler();
		// Without a renderer the area stays empty, but the value is still kept.
		if (renderer != null) {
			Component c = renderer.createCellComponent(spinner, value, spinner.focused,
					spinner.format, spinner.model.getSelectedIndex());
			add(c, BorderLayout.CENTER);
		}
		// The children changed, so layout and painting have to be redone.
		revalidate();
		repaint();
	}
}
