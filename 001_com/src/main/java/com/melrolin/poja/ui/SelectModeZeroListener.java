/*
 * On any action, sets the owning FileFormatPanel's output format to 0; the event's contents are
 * not read.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectModeZeroListener implements ActionListener {
  final FileFormatPanel owner;
  SelectModeZeroListener(FileFormatPanel owner) {
    super();
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent arg0) {
    owner.setOutputFormat(0);
  }


}
