/*
 * Forwards window-closing events to the ResultsFrame given at construction by calling its
 * onWindowClosing with the same event.
 */
package com.melrolin.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ResultsFrameCloseAdapter extends WindowAdapter {

  final ResultsFrame controller;

  ResultsFrameCloseAdapter(ResultsFrame __controller) {
    super();
    this.controller = __controller;
  }

  @Override
  public final void windowClosing(WindowEvent e) {
    controller.onWindowClosing(e);
  }
}
