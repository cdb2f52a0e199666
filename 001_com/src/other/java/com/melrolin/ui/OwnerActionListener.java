/*
 * Any action event it receives runs HyperlinksDialog.runCancel on the dialog passed to its
 * constructor.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener implements ActionListener {
   final HyperlinksDialog owner;

   OwnerActionListener(HyperlinksDialog dialog) {
      this.owner = dialog;
   }

   public final void actionPerformed(ActionEvent event) {
      HyperlinksDialog.runCancel(this.owner);
   }
}
