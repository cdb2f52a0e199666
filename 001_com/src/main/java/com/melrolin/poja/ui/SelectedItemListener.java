/*
 * On each action event, takes the target-size combo box's selected item, casts it to
 * PojaOutputTarget and passes it to the panel's setTargetSize.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.melrolin.poja.PojaOutputTarget;

class SelectedItemListener implements ActionListener {
   final SlideExportOptionsPanel panel;

   SelectedItemListener(SlideExportOptionsPanel panel) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent event) {
      this.panel.setTargetSize((PojaOutputTarget)SlideExportOptionsPanel.accessTargetSizeCombo(this.panel).getSelectedItem());
   }
}
