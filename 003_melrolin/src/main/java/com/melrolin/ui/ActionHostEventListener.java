package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends action events on to HyperlinkDialog.runCheckAll with the owner.
 */
class ActionHostEventListener implements ActionListener {
  final HyperlinkDialog owner;
  ActionHostEventListener(HyperlinkDialog log4j) {
    owner = log4j;
  }
  public final void actionPerformed(ActionEvent actionevent) {
    HyperlinkDialog.runCheckAll(owner, actionevent);
  }
}
