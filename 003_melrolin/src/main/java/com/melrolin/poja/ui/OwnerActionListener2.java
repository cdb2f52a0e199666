package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener2 implements ActionListener {
  OwnerActionListener2(final BlackBerryOptionsPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(final ActionEvent ae) {
    // All of the work is delegated to the owner's accessor, and this listener keeps no state.
    BlackBerryOptionsPanel.invokeApplyNextSettings(this.owner);
  }

  final BlackBerryOptionsPanel owner;
}
