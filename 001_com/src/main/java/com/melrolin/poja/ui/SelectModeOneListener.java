/*
 * On any action, sets the owning FileFormatPanel's output format to 1; the event's contents are
 * not read.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectModeOneListener implements ActionListener {
  final FileFormatPanel owner;
  SelectModeOneListener(FileFormatPanel owner) {
    super();
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent arg0) {
    owner.setOutputFormat(1);

  }


}
