/*
 * Action listener that, on any event, has LicenseDialog close the dialog passed to its
 * constructor.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardActionListener implements ActionListener {

  final LicenseDialog target;

  ForwardActionListener(LicenseDialog parentDialog) {
    this.target = parentDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    LicenseDialog.closeDialogOf(target);
  }
}
