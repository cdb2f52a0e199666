/*
 * On each action, copies the selected state of the panel's state check box, read through
 * accessStateCheckBox, into setStateSelected.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxStateListener implements ActionListener {

  final ConnectionPanel panel;

  CheckBoxStateListener(ConnectionPanel panel) {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent evt) {
    panel.setStateSelected(ConnectionPanel.accessStateCheckBox(panel).isSelected());

  }


}
