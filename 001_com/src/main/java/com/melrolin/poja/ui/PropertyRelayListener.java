package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores the panel's "includeSlideNotes" value as attribute 134 of the model (as
 * Setting134Listener does for SlideExportOptionsPanel).
 */
class PropertyRelayListener implements PropertyChangeListener {
   final TargetSizePanel panel;
   PropertyRelayListener(TargetSizePanel panel) {
      this.panel = panel;
   }

   /**
    * Every event on the watched property is stored as it arrives, a null new value included.
    * TargetSizePanel registers this listener for includeSlideNotes.
    */
   public final void propertyChange(PropertyChangeEvent event) {
      this.panel.getModel().setAttribute(134, event.getNewValue());
   }
}
