/*
 * On each action event it receives, reads the selected state of the button returned by
 * peekScheme2000Button and passes it to the timing panel's setUse2000Scheme.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionCheckListener implements ActionListener {

  SelectionCheckListener(TimingSchemePanel timingPanel) {
    this.timingPanel = timingPanel;
  }

  @Override
  public final void actionPerformed(final ActionEvent ae) {
    this.timingPanel.setUse2000Scheme(TimingSchemePanel.peekScheme2000Button(this.timingPanel).isSelected());
  }

  final TimingSchemePanel timingPanel;
}
