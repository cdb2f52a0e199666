package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener implements ActionListener {
  final ExportOptionsPanel2 owner;

  OwnerActionListener(final ExportOptionsPanel2 owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(final ActionEvent ae) {
    // Delegates to the panel's static hook, which applies the owner's settings.
    ExportOptionsPanel2.invokeApplyCurrentSettings(this.owner);
  }

}
