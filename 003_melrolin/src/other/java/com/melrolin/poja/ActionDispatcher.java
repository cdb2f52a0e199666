/*
 * Turns a button press on a ProgressFrame into the next step of its source. The buttons are
 * disabled first, then the frame's mode picks start (0), proceed (1), retry (2) or finish (3 or
 * 4). Any other mode leaves the buttons disabled and calls nothing.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDispatcher implements ActionListener {
   final ProgressFrame owner;

   ActionDispatcher(ProgressFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      ProgressFrame.enableButtons(this.owner, false);
      switch(ProgressFrame.getMode(this.owner)) {
      case 0:
         ProgressFrame.getSource(this.owner).start();
         break;
      case 1:
         ProgressFrame.getSource(this.owner).proceed();
         break;
      case 2:
         ProgressFrame.getSource(this.owner).retry();
         break;
      case 3:
      case 4:
         ProgressFrame.getSource(this.owner).finish();
      }

   }
}
