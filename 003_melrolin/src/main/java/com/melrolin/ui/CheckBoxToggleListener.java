package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the current-account box equal to the opposite of the passive radio.
 */
class CheckBoxToggleListener implements ActionListener {

  final AudioConfigDialog audioConfigDialog;

  CheckBoxToggleListener(AudioConfigDialog audioConfig) {
    audioConfigDialog = audioConfig;
  }

  public final void actionPerformed(ActionEvent actionevent) {
    boolean isPassiveSelected = AudioConfigDialog.getPassiveRadio(audioConfigDialog).isSelected();
    boolean toggledValue = !isPassiveSelected;
    // Sets the box and marks the dialog modified only when the value changes, so repeat clicks
    // leave it unmodified.
    if (toggledValue != AudioConfigDialog.getCurrentAccount(audioConfigDialog).isSelected()) {
      AudioConfigDialog.getCurrentAccount(audioConfigDialog).setSelected(toggledValue);
      AudioConfigDialog.setModified(audioConfigDialog, true);
    }
  }

}
