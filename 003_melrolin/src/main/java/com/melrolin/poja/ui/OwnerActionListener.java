/*
 * Any action event is handed to the owning BlackBerryOptionsPanel through its static
 * invokeApplyCurrentSettings hook; the event itself is ignored.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener implements ActionListener {
  final BlackBerryOptionsPanel owner;

  OwnerActionListener(final BlackBerryOptionsPanel owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(final ActionEvent ae) {
    BlackBerryOptionsPanel.invokeApplyCurrentSettings(this.owner);
  }

}
