package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Relays each new value of the watched property into the slide export panel's model, with no
 * filtering.
 */
class LdRelayListener implements PropertyChangeListener {
   final SlideExportOptionsPanel panel;
   LdRelayListener(SlideExportOptionsPanel panel) {
      this.panel = panel;
   }

   public final void propertyChange(PropertyChangeEvent event) {
      // Stores the new value as attribute 133 (include slide text) without checking its type.
      this.panel.getModel().setAttribute(133, event.getNewValue());
   }
}
