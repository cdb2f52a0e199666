package com.melrolin.common;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The value area of a NumberSpinnerPanel: holds the current value and shows the component the
 * spinner's FocusAware target makes for it, with the selected field. (003's form of it is
 * PatBltRecord, for NumberSpinner.)
 */
public class ControlHostPanel extends JPanel {
    private final NumberSpinnerPanel spinner;
    private Object value;

    public ControlHostPanel(NumberSpinnerPanel spinner) {
        super(new BorderLayout());
        this.spinner = spinner;
        setBorder(UIManager.getBorder("TextField.border"));
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
        // Each setValue replaces the shown component. With no target the panel stays empty, but
        // the value is still stored.
        removeAll();
        FocusAware target = spinner.getTarget();
        if (target != null) {
            Component c = target.showValue(spinner, value, spinner.focused, spinner.format,
                    spinner.valueModel.getSelectedIndex());
            add(c, BorderLayout.CENTER);
        }
        // After removeAll and add on a showing container, revalidate lays out the new child and
        // repaint draws it.
        revalidate();
        repaint();
    }
}
