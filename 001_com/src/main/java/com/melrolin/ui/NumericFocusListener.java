/*
 * Selects all of HyperlinksPanel's port field on focus gain. On a permanent focus loss it
 * validates the text and stores it in the selected account's address, or reverts the field to the
 * stored value.
 */
package com.melrolin.ui;

import java.awt.event.FocusEvent;

class NumericFocusListener implements java.awt.event.FocusListener {
    NumericFocusListener(HyperlinksPanel enclosingMe_) {
        panel = enclosingMe_;
    }

    public final void focusGained(FocusEvent e) {
        HyperlinksPanel.getPortField(panel).selectAll();
    }

    public final void focusLost(FocusEvent e) {
        String strValue = HyperlinksPanel.getPortField(panel).getText();

        // A temporary focus loss, or text unchanged from the stored value, skips the whole check.
        if (!e.isTemporary() && !strValue.equals(HyperlinksPanel.getSelectedAccount(panel).getAddress())) {
            boolean isValid = false;

            try {
                if (!"".equals(HyperlinksPanel.getPortField(panel).getText())) {
                    // The text must parse as an int of 0 or more: "-5" is rejected and "abc"
                    // throws, leaving isValid false. Empty text is accepted.
                    isValid = (Integer.parseInt(HyperlinksPanel.getPortField(panel).getText()) >= 0);
                } else {
                    isValid = true;
                }
            } catch (NumberFormatException nfe) {
            }

            if (!isValid) {
                // Invalid input is replaced with the account's current address, and the panel is
                // not marked changed.
                HyperlinksPanel.getPortField(panel).setText(HyperlinksPanel.getSelectedAccount(panel).getAddress());
            } else {
                HyperlinksPanel.getSelectedAccount(panel).setAddress(strValue);
                HyperlinksPanel.setChanged(panel, true);
            }
        }
    }

    final HyperlinksPanel panel;
}
