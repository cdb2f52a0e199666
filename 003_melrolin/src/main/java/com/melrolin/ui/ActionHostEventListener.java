package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends action events on to ActionHost.handleEvent with the owner.
 */
class ActionHostEventListener implements ActionListener {
  final ActionHost owner;
  ActionHostEventListener(ActionHost log4j) {
    owner = log4j;
  }
  public final void actionPerformed(ActionEvent actionevent) {
    ActionHost.handleEvent(owner, actionevent);
  }
}
