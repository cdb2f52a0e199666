/*
 * Copies the new value of every observed property change into attribute 102 of the presentation
 * options panel's model.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class Relay102 implements PropertyChangeListener {
   final PresentationOptionsPanel panel;

   Relay102(PresentationOptionsPanel panel) {
      this.panel = panel;
   }

   public final void propertyChange(PropertyChangeEvent event) {
      this.panel.getModel().setAttribute(102, event.getNewValue());
   }
}
