/*
 * Routes each button action to TargetSizePanel.invokeApplyToAll for the panel given at
 * construction; the event itself is ignored.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyButtonActionListener implements ActionListener
{
  ApplyButtonActionListener(TargetSizePanel eop2)
  {
    this.panel = eop2;
  }

  public final void actionPerformed(ActionEvent ae)
  {
    TargetSizePanel.invokeApplyToAll(this.panel);
  }

  final TargetSizePanel panel;
}
