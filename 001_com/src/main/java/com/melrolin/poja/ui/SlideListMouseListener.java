package com.melrolin.poja.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click on an entry of the results list runs the panel's primary action (preview).
 */
class SlideListMouseListener extends MouseAdapter
{
  SlideListMouseListener(SlideListPanel slp)
  {
    this.panel = slp;
  }

  public final void mouseClicked(MouseEvent me)
  {
    // Only double clicks act. Unlike FileListMouseListener, no busy check is made first.
    if (me.getClickCount() == 2)
    {
      SlideListPanel.runPrimaryAction(this.panel);
    }
  }

  final SlideListPanel panel;
}
