package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the owning accept dialog when its action fires.
 */
class ForwardActionListener implements ActionListener {

  final AcceptDialog target;

  ForwardActionListener(AcceptDialog parentDialog) {
    this.target = parentDialog;
  }

  /**
   * Delegates to a static helper on the dialog instead of closing it directly.
   */
  @Override
  public final void actionPerformed(ActionEvent evt) {
    AcceptDialog.closeDialogOf(target);
  }
}
