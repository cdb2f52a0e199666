package com.melrolin.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 * Flips a NamedFlag in the list on mouse press, with no separate selection step.
 */
class ListItemToggleListener extends MouseAdapter {

  public final void mousePressed(MouseEvent mouseevent) {
    JList jlist = (JList) mouseevent.getSource();
    int i = jlist.locationToIndex(mouseevent.getPoint());
    // an empty list, or a press below the last item (locationToIndex gives the nearest one), has
    // no item under the mouse
    if (i < 0 || !jlist.getCellBounds(i, i).contains(mouseevent.getPoint()))
      return;
    // Model elements must be NamedFlag, or this cast throws.
    NamedFlag flag = (NamedFlag) jlist.getModel().getElementAt(i);
    flag.setEnabled(!flag.isEnabled());
    // Repaints only the clicked cell.
    jlist.repaint(jlist.getCellBounds(i, i));
  }

}
