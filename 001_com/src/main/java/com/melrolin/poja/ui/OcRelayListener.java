package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Copies each new value of the watched property into attribute 114 (exporttextnotes) of the action panel's settings.
 */
class OcRelayListener implements PropertyChangeListener {
   final ActionPanel panel;

   OcRelayListener(ActionPanel panel) {
      this.panel = panel;
   }

   /**
    * No filtering is done: whatever object the event carries, null included, is passed to
    * setAttribute as attribute 114.
    */
   public final void propertyChange(PropertyChangeEvent event) {
      this.panel.getModel().setAttribute(114, event.getNewValue());
   }
}
