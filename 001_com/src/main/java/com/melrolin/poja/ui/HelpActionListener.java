package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpActionListener implements ActionListener {
   final AppMenuBar owner;
   HelpActionListener(AppMenuBar owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      // Asks the main frame of the menu bar to show the conversion info (STR_201).
      AppMenuBar.mainFrameOf(this.owner).showErrorLog();
   }
}
