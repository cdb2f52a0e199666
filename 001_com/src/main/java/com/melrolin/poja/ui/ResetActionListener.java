/*
 * On each action event, gets the main frame from the owning AppMenuBar and asks the frame's
 * controller to show its registration dialog.
 */
package com.melrolin.poja.ui;

import com.melrolin.poja.MainFrame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Resets the main frame.
 *
 */
class ResetActionListener implements ActionListener {
  final AppMenuBar owner;

  ResetActionListener(AppMenuBar cs) {
    owner = cs;
  }

  public final void actionPerformed(ActionEvent e) {
    MainFrame mf = AppMenuBar.mainFrameOf(owner);

    mf.getController().showRegistrationDialog();
  }
}
