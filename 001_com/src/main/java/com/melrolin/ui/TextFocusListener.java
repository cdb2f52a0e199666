/*
 * Selects all of HyperlinksPanel's user field on focus gain. On any focus loss, including a
 * temporary one, it stores changed text and marks the panel changed.
 */
package com.melrolin.ui;

import java.awt.event.FocusEvent;

class TextFocusListener implements java.awt.event.FocusListener {
    TextFocusListener(HyperlinksPanel enclosingMe_) {
        panel = enclosingMe_;
    }

    public final void focusGained(FocusEvent e) {
        HyperlinksPanel.getUserField(panel).selectAll();
    }

    public final void focusLost(FocusEvent e) {
        String value = HyperlinksPanel.getUserField(panel).getText();

        // The user field is kept in the account's phone slot (see showAccount).
        if (!value.equals(HyperlinksPanel.getSelectedAccount(panel).getPhone())) {
            HyperlinksPanel.getSelectedAccount(panel).setPhone(value);
            HyperlinksPanel.setChanged(panel, true);
        }
    }

    final HyperlinksPanel panel;
}
