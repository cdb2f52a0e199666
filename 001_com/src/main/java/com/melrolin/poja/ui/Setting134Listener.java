/*
 * Stores the new value of each property change it receives in attribute 134 of the slide export
 * options panel's model.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class Setting134Listener implements PropertyChangeListener {
   final SlideExportOptionsPanel panel;
   Setting134Listener(SlideExportOptionsPanel panel) {
      this.panel = panel;
   }

   public final void propertyChange(PropertyChangeEvent event) {
      this.panel.getModel().setAttribute(134, event.getNewValue());
   }
}
