/*
 * Action listener that, on any action event, calls validateAndConvert on the host that
 * PreviewPanel.getHost returns for its owner.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonListener implements ActionListener {
   final PreviewPanel owner;

   ButtonListener(PreviewPanel owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent ev) {
      PreviewPanel.getHost(this.owner).validateAndConvert();
   }
}
