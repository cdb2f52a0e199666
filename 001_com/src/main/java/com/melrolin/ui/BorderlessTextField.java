package com.melrolin.ui;

import java.awt.SystemColor;

import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Borderless Text field (looks like in non-editable field if combo box).
 */
public class BorderlessTextField extends JTextField {
    /**
     * Initializes this component; borders set later are ignored.
     */
    public BorderlessTextField(String arg0, int arg1) {
        super(arg0, arg1);
    }


    public final void setEnabled(boolean flag) {
        super.setEnabled(flag);
        // The enabled state drives the background: window colour when enabled, control colour when
        // disabled.
        if (flag) {
            super.setBackground(SystemColor.window);
        } else {
            super.setBackground(SystemColor.control);
        }
    }

    /**
     * Left empty on purpose so every border, including one set by a look and feel, is ignored.
     */
    public final void setBorder(Border bord) {
    }
}
