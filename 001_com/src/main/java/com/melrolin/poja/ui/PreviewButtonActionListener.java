/*
 * Turns the main frame's controller flag on whenever the action fires; the frame is looked up
 * through the menu bar on every event.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewButtonActionListener implements ActionListener
{
  PreviewButtonActionListener(AppMenuBar amb)
  {
    this.menuBar = amb;
  }

  public final void actionPerformed(ActionEvent ae)
  {
    AppMenuBar.mainFrameOf(this.menuBar).setControllerFlag(true);
  }

  final AppMenuBar menuBar;
}
