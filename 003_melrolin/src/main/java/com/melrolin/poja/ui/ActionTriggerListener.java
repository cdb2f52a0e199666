/*
 * Forwards every action event to SettingsPanel.refresh for the panel given at construction,
 * without reading the event itself.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionTriggerListener implements ActionListener {

    final SettingsPanel owner;

    ActionTriggerListener(SettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        SettingsPanel.refresh(this.owner);
    }
}
