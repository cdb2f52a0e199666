/*
 * Each action event is routed to the owning ConnectionPanel's static accessToggleConnection hook;
 * the event's source and command are not examined.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerTriggerListener implements ActionListener {
  final ConnectionPanel owner;

  OwnerTriggerListener(final ConnectionPanel owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(final ActionEvent ae) {
    ConnectionPanel.accessToggleConnection(this.owner);
  }

}
