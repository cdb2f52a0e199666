/*
 * Keeps the current account's enabled flag equal to the inverse of the passive radio button, and
 * marks the dialog modified only when the flag actually changes.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the current account's active mode equal to the opposite of the passive radio.
 */
class PassiveRadioListener implements ActionListener {

  final AccountDialog audioConfigDialog;

  PassiveRadioListener(AccountDialog audioConfig) {
    audioConfigDialog = audioConfig;
  }

  public final void actionPerformed(ActionEvent actionevent) {
    boolean isPassiveSelected = AccountDialog.getPassiveRadio(audioConfigDialog).isSelected();
    boolean toggledValue = !isPassiveSelected;
    // Comparing first stops a click on an already-matching radio from flagging the dialog as
    // modified.
    if (toggledValue != AccountDialog.getCurrentAccount(audioConfigDialog).isAccountEnabled()) {
      AccountDialog.getCurrentAccount(audioConfigDialog).setAccountEnabled(toggledValue);
      AccountDialog.setModified(audioConfigDialog, true);
    }
  }

}
