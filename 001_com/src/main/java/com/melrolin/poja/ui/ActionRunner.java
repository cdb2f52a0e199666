/*
 * Opens the add dialog of the main frame found through the given menu bar each time the bound
 * action fires.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionRunner implements ActionListener {
   final AppMenuBar menuBar;

   ActionRunner(AppMenuBar menuBar) {
      this.menuBar = menuBar;
   }

   public final void actionPerformed(ActionEvent event) {
      AppMenuBar.mainFrameOf(this.menuBar).showAddDialog();
   }
}
