package com.melrolin.ui;

import java.awt.event.FocusEvent;

class NumericFocusListener implements java.awt.event.FocusListener {
    NumericFocusListener(HyperlinksPanel enclosingMe_) {
        panel = enclosingMe_;
    }

    public final void focusGained(FocusEvent e) {
        HyperlinksPanel.frameRateFieldOf(panel).selectAll();
    }

    public final void focusLost(FocusEvent e) {
        String strValue = HyperlinksPanel.frameRateFieldOf(panel).getText();

        // Temporary focus loss, such as switching windows, and unchanged text are skipped.
        if (!e.isTemporary() && !strValue.equals(HyperlinksPanel.optionsOf(panel).getFrameRate())) {
            boolean isValid = false;

            try {
                // An empty field is accepted; otherwise only a non-negative integer is valid.
                if (!"".equals(HyperlinksPanel.frameRateFieldOf(panel).getText())) {
                    isValid = (Integer.parseInt(HyperlinksPanel.frameRateFieldOf(panel).getText()) >= 0);
                } else {
                    isValid = true;
                }
            } catch (NumberFormatException nfe) {
            }

            if (!isValid) {
                // Invalid input is reverted to the stored value instead of being saved.
                HyperlinksPanel.frameRateFieldOf(panel).setText(HyperlinksPanel.optionsOf(panel).getFrameRate());
            } else {
                HyperlinksPanel.optionsOf(panel).fromString(strValue);
                HyperlinksPanel.markModified(panel, true);
            }
        }
    }

    final HyperlinksPanel panel;
}
