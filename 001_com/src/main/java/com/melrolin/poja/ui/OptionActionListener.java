/*
 * Copies the compression checkbox state into the panel's setUseCompression whenever the checkbox
 * fires an action.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionActionListener implements ActionListener {
   final FileFormatPanel panel;
   OptionActionListener(FileFormatPanel panel) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent event) {
      // The checkbox state is read at event time, so the value passed is the state after the
      // toggle.
      boolean selected = FileFormatPanel.getCompressCheckBox(this.panel).isSelected();
      this.panel.setUseCompression(selected);
   }
}
