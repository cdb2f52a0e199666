/*
 * Passes every action event to PresentationOptionsPanel.syncFromDocument for the owning panel,
 * ignoring the event itself.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener {

  final PresentationOptionsPanel owner;

  ResetListener(PresentationOptionsPanel owner) {
    super();
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent itemEvent) {
    PresentationOptionsPanel.syncFromDocument(owner);

  }

}
