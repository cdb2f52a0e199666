/*
 * On each action, reads the selected index of the panel's sound-format combo box, converts it with
 * getBitsForSoundFormat, and stores the result through setSoundFormat.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectedIndexListener implements ActionListener {
  final HyperlinkAndSoundPanel panel;

  SelectedIndexListener(final HyperlinkAndSoundPanel panel) {
    super();
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent ae) {
    final int i = HyperlinkAndSoundPanel.getBitsForSoundFormat(HyperlinkAndSoundPanel
        .getSoundFormatComboOf(this.panel).getSelectedIndex());
    this.panel.setSoundFormat(i);
  }

}
