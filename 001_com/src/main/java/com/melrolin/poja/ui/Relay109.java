/*
 * Copies the new value of every observed property change into attribute 109 of the presentation
 * options panel's model.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class Relay109 implements PropertyChangeListener {
   final PresentationOptionsPanel panel;

   Relay109(PresentationOptionsPanel panel) {
      this.panel = panel;
   }

   public final void propertyChange(PropertyChangeEvent event) {
      this.panel.getModel().setAttribute(109, event.getNewValue());
   }
}
