/*
 * Copies each property change's new value into attribute 129 of the PresentationItem currently
 * selected in the settings panel's model. The selection must be a PresentationItem or the cast
 * fails.
 */
package com.melrolin.poja.ui;

import com.melrolin.poja.PresentationItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LocationForwardListener implements PropertyChangeListener {
  final ConsoleSettingsPanel settingsPanel;
  LocationForwardListener(ConsoleSettingsPanel settingsPanel) {
    super();
    this.settingsPanel = settingsPanel;
  }

  public final void propertyChange(PropertyChangeEvent arg0) {
    PresentationItem item = (PresentationItem) settingsPanel.getModel().getSelectedItem();
    item.setAttribute(129, arg0.getNewValue());

  }


}
