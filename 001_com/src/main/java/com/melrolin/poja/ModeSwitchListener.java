/*
 * Handles an action by calling setEnabledFor with false on the owner frame. It then starts the
 * owner's model in batch mode for mode 1, automatic mode for mode 0, and manual mode for any other
 * value.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeSwitchListener implements ActionListener {
    final ProgressFrame owner;

    ModeSwitchListener(ProgressFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent ae) {
        ProgressFrame.setEnabledFor(owner, false);

        if (ProgressFrame.getModeOf(owner) == 1) {
            ProgressFrame.getModelOf(owner).startBatch();
        } else if (ProgressFrame.getModeOf(owner) == 0) {
            ProgressFrame.getModelOf(owner).startAutomatic();
        } else {
            ProgressFrame.getModelOf(owner).startManual();
        }
    }
}
