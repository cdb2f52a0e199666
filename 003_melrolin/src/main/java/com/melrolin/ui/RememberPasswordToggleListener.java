/*
 * On each toggle, copies the remember-password checkbox state into the current account's encrypted
 * flag, then marks the account dialog as modified.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RememberPasswordToggleListener implements ActionListener {

  final AccountDialog dialog;

  RememberPasswordToggleListener(AccountDialog parent) {
    this.dialog = parent;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    AccountDialog.getCurrentAccount(dialog).setEncrypted(
      AccountDialog.getRememberPasswordBox(dialog).isSelected());
    AccountDialog.setModified(dialog, true);
  }
}
