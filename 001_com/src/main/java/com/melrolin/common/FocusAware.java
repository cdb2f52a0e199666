package com.melrolin.common;

import java.awt.Component;
import java.text.Format;

/**
 * The display component of a NumberSpinnerPanel (SelectableTextField): shows the formatted value
 * with the field at the given index selected while the spinner has the focus. (003's form of it
 * is CellRenderer, for NumberSpinner.)
 */
public interface FocusAware {
    /**
     * Called on every setValue of the value area. The returned component replaces the one shown
     * before.
     */
    Component showValue(NumberSpinnerPanel np, Object value, boolean focus, Format format, int index);
}
