/*
 * When the target size combo fires, takes its selected entry, casts it to PojaOutputTarget and
 * hands it to the panel's setTargetSize; a null selection passes through as null.
 */
package com.melrolin.poja.ui;

import com.melrolin.poja.PojaOutputTarget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TargetSizeActionListener implements ActionListener
{
  TargetSizeActionListener(TargetSizePanel eop2)
  {
    this.panel = eop2;
  }

  public final void actionPerformed(ActionEvent ae)
  {
    this.panel.setTargetSize((PojaOutputTarget)TargetSizePanel.accessTargetSizeCombo(this.panel).getSelectedItem());
  }

  final TargetSizePanel panel;
}
