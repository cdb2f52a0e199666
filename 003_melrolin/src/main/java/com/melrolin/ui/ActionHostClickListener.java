package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends button actions on to ActionHost.handleClick for the owner.
 */
class ActionHostClickListener implements ActionListener {
  final ActionHost owner;
  ActionHostClickListener(ActionHost log4j) {
    owner = log4j;
  }
  public final void actionPerformed(ActionEvent actionevent) {
    ActionHost.handleClick(owner);
  }
}
