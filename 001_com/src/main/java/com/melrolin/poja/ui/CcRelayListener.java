package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Copies each new value of the watched property into attribute 106 (autoanimationon) of the options panel's settings.
 */
class CcRelayListener implements PropertyChangeListener {
   final PresentationOptionsPanel panel;

   CcRelayListener(PresentationOptionsPanel panel) {
      this.panel = panel;
   }

   public final void propertyChange(PropertyChangeEvent event) {
      // The event's new value is stored as it is, with no type check or conversion.
      this.panel.getModel().setAttribute(106, event.getNewValue());
   }
}
