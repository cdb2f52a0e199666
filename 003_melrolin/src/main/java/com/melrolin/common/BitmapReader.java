package com.melrolin.common;

import java.awt.Component;
import java.text.FieldPosition;
import java.text.Format;

import javax.swing.JTextField;

/**
 * The CellRenderer a NumberSpinner shows its value with: a read-only text field holding the
 * formatted value, with the selected field highlighted while the spinner has the focus.
 */
public class BitmapReader extends JTextField implements CellRenderer {
	private boolean focused;

	public BitmapReader() {
		// Read-only, so the text changes only through createCellComponent.
		setEditable(false);
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	public Component createCellComponent(NumberSpinner table, Object value, boolean isSelected,
			Format format, int col) {
		// A null value shows empty text and always selects nothing.
		String s = value == null ? "" : format.format(value);
		setText(s);
		setEnabled(table.isEnabled());
		if (value != null && (focused || isSelected)) {
			FieldPosition pos = FormatFieldUtil.fieldPosition(format, value, col);
			// A format without that field selects the whole text.
			if (pos.getBeginIndex() == pos.getEndIndex()) {
				select(0, s.length());
			} else {
				select(pos.getBeginIndex(), pos.getEndIndex());
			}
		} else {
			select(0, 0);
		}
		// The same text field is returned on every call and is reconfigured each time.
		return this;
	}
}
