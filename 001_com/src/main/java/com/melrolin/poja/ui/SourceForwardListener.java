/*
 * Copies each property change's new value into attribute 110 of the PresentationItem currently
 * selected in the options panel's model. The selection must be a PresentationItem or the cast
 * fails.
 */
package com.melrolin.poja.ui;

import com.melrolin.poja.PresentationItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SourceForwardListener implements PropertyChangeListener {

  final PresentationOptionsPanel panel;
  SourceForwardListener(PresentationOptionsPanel panel) {
    super();
    this.panel = panel;
  }

  public final void propertyChange(PropertyChangeEvent arg0) {
    PresentationItem presItem = (PresentationItem) panel.getModel().getSelectedItem();
    
    presItem.setAttribute(110, arg0.getNewValue());

  }


}
