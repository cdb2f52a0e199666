/*
 * Each action event calls finish() on whatever controller the owning ConnectionPanel returns at
 * that moment, ignoring the event's contents.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerFinishListener implements ActionListener {
  final ConnectionPanel owner;

  OwnerFinishListener(final ConnectionPanel owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(final ActionEvent ae) {
    this.owner.getController().finish();
  }

}
