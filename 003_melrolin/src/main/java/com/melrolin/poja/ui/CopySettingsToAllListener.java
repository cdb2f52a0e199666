/*
 * Forwards every action event to BlackBerryOptionsPanel.invokeCopySettingsToAll for the panel
 * given at construction; the event itself is never read.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopySettingsToAllListener implements ActionListener {
  CopySettingsToAllListener(final BlackBerryOptionsPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(final ActionEvent ae) {
    BlackBerryOptionsPanel.invokeCopySettingsToAll(this.owner);
  }

  final BlackBerryOptionsPanel owner;
}
