package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends button actions on to HyperlinkDialog.runLoad (Cancel) for the owner.
 */
class ActionHostClickListener implements ActionListener {
  final HyperlinkDialog owner;
  ActionHostClickListener(HyperlinkDialog log4j) {
    owner = log4j;
  }
  public final void actionPerformed(ActionEvent actionevent) {
    HyperlinkDialog.runLoad(owner);
  }
}
