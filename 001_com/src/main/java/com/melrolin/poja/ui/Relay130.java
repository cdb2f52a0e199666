/*
 * Copies the new value of every observed property change into attribute 130 of the slide export
 * options panel's model.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class Relay130 implements PropertyChangeListener {
   final SlideExportOptionsPanel panel;

   Relay130(SlideExportOptionsPanel panel) {
      this.panel = panel;
   }

   public final void propertyChange(PropertyChangeEvent event) {
      this.panel.getModel().setAttribute(130, event.getNewValue());
   }
}
