/*
 * Copies the end-of-slide checkbox state into the panel's setWaitForSlide whenever the checkbox
 * fires an action.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlagActionListener implements ActionListener {
   final WaitForSoundPanel panel;
   FlagActionListener(WaitForSoundPanel panel) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent event) {
      // The checkbox is read on each event, so the flag follows the state after the click.
      boolean selected = WaitForSoundPanel.peekEndOfSlideBox(this.panel).isSelected();
      this.panel.setWaitForSlide(selected);
   }
}
