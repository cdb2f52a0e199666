/*
 * On any action, enables the accept control of the license dialog given at construction.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowActionListener implements ActionListener {

  final LicenseDialog target;

  ShowActionListener(LicenseDialog parentDialog) {
    this.target = parentDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    target.setAcceptEnabled(true);
  }
}
