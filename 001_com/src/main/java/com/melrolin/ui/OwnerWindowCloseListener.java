/*
 * Closing the owning HyperlinksDialog's window runs the dialog's static runCancel, the same call
 * OwnerActionListener makes.
 */
package com.melrolin.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OwnerWindowCloseListener extends WindowAdapter {
   final HyperlinksDialog owner;

   OwnerWindowCloseListener(HyperlinksDialog dialog) {
      this.owner = dialog;
   }

   @Override
   public final void windowClosing(WindowEvent event) {
      HyperlinksDialog.runCancel(this.owner);
   }
}
