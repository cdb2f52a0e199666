/*
 * On any action event, switches the owning panel to output format 0, which selects the classic
 * button and disables compression.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClassicFormatListener implements ActionListener {
  final FileFormatPanel panel;

  ClassicFormatListener(final FileFormatPanel panel) {
    super();
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent ae) {
    this.panel.setOutputFormat(0);
  }

}
