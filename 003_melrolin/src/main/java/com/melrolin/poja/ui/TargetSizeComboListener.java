package com.melrolin.poja.ui;

import com.melrolin.poja.OutputTarget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pushes the combo's current OutputTarget into the panel on every action event, including
 * programmatic selection changes.
 */
class TargetSizeComboListener implements ActionListener {
    /**
     * The panel whose target size follows the combo selection.
     */
    final OutputOptionsPanel outputPanel;

    TargetSizeComboListener(OutputOptionsPanel paramOutputOptionsPanel) {
        outputPanel = paramOutputOptionsPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent paramActionEvent) {
        // A null selection passes null to setTargetSize, which reports it as id 0; any
        // non-OutputTarget item makes the cast throw.
        outputPanel.setTargetSize
                ((OutputTarget) OutputOptionsPanel.peekTargetSizeCombo(outputPanel).getSelectedItem());
    }
}
