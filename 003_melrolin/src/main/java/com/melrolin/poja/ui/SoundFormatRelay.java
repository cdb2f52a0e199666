/*
 * Relays each property change to the owner panel's configuration by storing the event's new value,
 * unchanged, as option 8.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SoundFormatRelay implements PropertyChangeListener {
  final HyperlinkAndSoundPanel owner;

  SoundFormatRelay(final HyperlinkAndSoundPanel owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void propertyChange(final PropertyChangeEvent e) {
    this.owner.getConfig().setOption(8, e.getNewValue());
  }

}
