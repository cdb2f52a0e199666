/*
 * Passes every action event to PresentationOptionsPanel.saveToDocument for the owning panel; the
 * event's contents are not read.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetButtonListener implements ActionListener {
  
  final PresentationOptionsPanel owner;
  ResetButtonListener(PresentationOptionsPanel owner) {
    super();
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent ae) {
    PresentationOptionsPanel.saveToDocument(owner);
  }


}
