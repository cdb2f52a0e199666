/*
 * Copies the slide-text checkbox state into the panel's setIncludeSlideText whenever the checkbox
 * fires an action.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleActionListener implements ActionListener {
   final TargetSizePanel panel;
   ToggleActionListener(TargetSizePanel panel) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent event) {
      // The checkbox is read at event time, so the flag matches the state after the user's toggle.
      boolean selected = TargetSizePanel.accessSlideTextCheckBox(this.panel).isSelected();
      this.panel.setIncludeSlideText(selected);
   }
}
