package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends action events on to ActionHost.handleStateEvent with the owner.
 */
class ActionHostStateListener implements ActionListener {
  final ActionHost owner;
  ActionHostStateListener(ActionHost bb) {
    owner = bb;
  }
  public final void actionPerformed(ActionEvent actionevent) {
    ActionHost.handleStateEvent(owner, actionevent);
  }
}
