package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * Listens to the event generated when the "Paste" menu item is hit in the pop-up menu.
 * This calls paste() on the text field to actually paste the content into the field.
 */
class PasteActionListener implements ActionListener {
    final JPopupMenu popupMenu;
    final CodeEntryPanel panel;

    PasteActionListener(CodeEntryPanel panel, JPopupMenu menu) {
        super();
        this.panel = panel;
        this.popupMenu = menu;
    }

    public final void actionPerformed(ActionEvent _ae) {
        ((JTextField) this.popupMenu.getInvoker()).paste();
    }
}
