package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * PropertyChangeListener implementation that updates document model
 */
class ModelSyncListener implements PropertyChangeListener {
  /** Associated panel */
  final PresentationOptionsPanel panel;

  /**
   * Constructs listener that will update model of associated components panel
   * @param panel presentation components panel
   */
  ModelSyncListener(PresentationOptionsPanel panel) {
    this.panel = panel;
  }

  /**
   * Property has changed - stores the new value in the model
   * @param event PropertyChangeEvent
   */
  public final void propertyChange(PropertyChangeEvent event) {
    // Every property change is stored in attribute 8 of the panel's model, whatever the name of
    // the property. The panel's model must be set before any event arrives, or getModel() returns
    // null.
    panel.getModel().setAttribute(8,
                       event.getNewValue());
  }
}
