package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Passes each new value of the watched property straight into the slide export panel's model.
 */
class QualityRelayListener implements PropertyChangeListener {
   final SlideExportOptionsPanel panel;
   QualityRelayListener(SlideExportOptionsPanel panel) {
      this.panel = panel;
   }

   public final void propertyChange(PropertyChangeEvent event) {
      // Stores the new value as attribute 102 (jpegquality) without checking its type.
      this.panel.getModel().setAttribute(102, event.getNewValue());
   }
}
