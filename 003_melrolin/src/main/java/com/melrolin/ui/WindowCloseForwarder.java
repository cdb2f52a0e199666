/*
 * Hands each window-closing event to the owning ProblemsDialog's hideWindow method.
 */
package com.melrolin.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseForwarder extends WindowAdapter {
  final ProblemsDialog owner;
  WindowCloseForwarder(ProblemsDialog ec) {
    owner = ec;
  }
  public final void windowClosing(WindowEvent windowevent) {
    owner.hideWindow(windowevent);
  }
}
