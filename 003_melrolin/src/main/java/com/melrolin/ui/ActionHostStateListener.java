package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends action events on to HyperlinkDialog.runUncheckAll with the owner.
 */
class ActionHostStateListener implements ActionListener {
  final HyperlinkDialog owner;
  ActionHostStateListener(HyperlinkDialog bb) {
    owner = bb;
  }
  public final void actionPerformed(ActionEvent actionevent) {
    HyperlinkDialog.runUncheckAll(owner, actionevent);
  }
}
