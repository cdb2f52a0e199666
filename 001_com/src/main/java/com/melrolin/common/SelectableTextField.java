/*
 * A non-editable, opaque text field that shows a formatted value for a NumberSpinnerPanel. When
 * focused, it selects the part of the text that belongs to one field of the format. Its enabled
 * and highlighted states set system colours for the background and text.
 */
package com.melrolin.common;

import java.awt.Component;
import java.awt.Insets;
import java.awt.SystemColor;
import java.text.FieldPosition;
import java.text.Format;

import javax.swing.JTextField;

public class SelectableTextField extends JTextField implements FocusAware {
    public SelectableTextField() {
        super();
        setOpaque(true);
        setEditable(false);
    }

    /**
     * Returns the field itself, with the index-th field of format selected when focus is true and
     * no selection otherwise.
     */
    public final Component showValue(NumberSpinnerPanel np, Object value, boolean focus, Format format, int index) {
        String s = format.format(value);
        setText(s);

        FieldPosition pos = FieldPositions.fieldPositionAt(format, value, index);

        // Account for case where there is no separate field
        if (pos.getBeginIndex() == pos.getEndIndex()) {
            // When the format reports an empty span for index, the whole text is selected instead.
            pos.setBeginIndex(0);
            pos.setEndIndex(s.length());
        }

        if (focus) {
            select(pos.getBeginIndex(), pos.getEndIndex());
        } else {
            select(0, 0);
        }

        return this;
    }

    public final void setMargin(Insets margin) {
        super.setMargin(margin);
    }

    public final void setEnabled(boolean value) {
        super.setEnabled(value);

        // Special handling for coloring background
        if (value) {
            setBackground(SystemColor.window);
        } else {
            // A null background makes Swing report the parent's background, so a disabled field
            // takes on its container's colour.
            setBackground(null);
        }
    }

    public final void setHighlighted(boolean highlight) {
        if (highlight) {
            setForeground(SystemColor.textHighlightText);
            setBackground(SystemColor.textHighlight);
        } else {
            setForeground(SystemColor.windowText);
            setBackground(SystemColor.window);
        }
    }
}
