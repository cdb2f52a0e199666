/*
 * Copies the selected state of the panel's 2000-scheme button into the panel through
 * setUse2000Scheme whenever the button fires an action.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChoiceActionListener implements ActionListener {
   final TimingSchemePanel panel;
   ChoiceActionListener(TimingSchemePanel panel) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent event) {
      // The state is read when the event arrives, so the panel gets the button's state after the
      // click.
      boolean selected = TimingSchemePanel.getUse2000ButtonOf(this.panel).isSelected();
      this.panel.setUse2000Scheme(selected);
   }
}
