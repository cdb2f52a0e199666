/*
 * Hands every action event to SlideListPanel.runPrimaryAction for the panel it was built with,
 * ignoring the event details.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SlideListActionListener implements ActionListener
{
  SlideListActionListener(SlideListPanel slp)
  {
    this.panel = slp;
  }

  public final void actionPerformed(ActionEvent ae)
  {
    SlideListPanel.runPrimaryAction(this.panel);
  }

  final SlideListPanel panel;
}
