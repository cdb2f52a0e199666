/*
 * Forwards each property change it receives to the owner panel's configuration, storing the
 * event's new value unchanged under option 134.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class BbIncludeSlideNotesRelay implements PropertyChangeListener {
  final BlackBerryOptionsPanel owner;

  BbIncludeSlideNotesRelay(final BlackBerryOptionsPanel owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void propertyChange(final PropertyChangeEvent e) {
    this.owner.getConfig().setOption(134, e.getNewValue());
  }

}
