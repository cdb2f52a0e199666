package com.melrolin.poja.ui;

import com.melrolin.poja.MainFrame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Selects view 2 (Mobile Edition) in the main frame.
 *
 */
class MobileEditionListener implements ActionListener {
  final AppMenuBar owner;

  MobileEditionListener(AppMenuBar cs) {
    owner = cs;
  }

  public final void actionPerformed(ActionEvent e) {
    // Goes through the menu bar's static accessor to reach its main frame.
    MainFrame mf = AppMenuBar.mainFrameOf(owner);

    // View mode 2 is Mobile Edition. FullEditionListener selects 0 by the same path.
    mf.setViewMode(2);
  }
}
