package com.melrolin.poja.ui;

import com.melrolin.poja.MainFrame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Selects view 0 (Full Edition) in the main frame.
 *
 */
class FullEditionListener implements ActionListener {
  final AppMenuBar owner;

  FullEditionListener(AppMenuBar cs) {
    owner = cs;
  }

  public final void actionPerformed(ActionEvent e) {
    // Goes through the menu bar's static accessor to reach its main frame.
    MainFrame mf = AppMenuBar.mainFrameOf(owner);

    // View mode 0 is Full Edition. MobileEditionListener passes 2 through the same accessor, and
    // RowsPanel belongs to mode 1.
    mf.setViewMode(0);
  }
}
