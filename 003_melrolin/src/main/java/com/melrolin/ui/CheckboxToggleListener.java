/*
 * Any item state change, whether a select or a deselect, makes the owning DontShowAgainDialog save
 * its preference; the event itself is ignored.
 */
package com.melrolin.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CheckboxToggleListener implements ItemListener {
    final DontShowAgainDialog owner;

    CheckboxToggleListener(DontShowAgainDialog outer) {
        this.owner = outer;
    }

    public final void itemStateChanged(ItemEvent _ie) {
        this.owner.savePreference();
    }
}
