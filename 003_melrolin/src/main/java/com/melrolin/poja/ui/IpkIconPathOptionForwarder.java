/*
 * Copies every new property value, with no type check or conversion, into option 119 of the
 * settings panel's config.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class IpkIconPathOptionForwarder implements PropertyChangeListener
{
    final SettingsPanel panel;

    IpkIconPathOptionForwarder(final SettingsPanel outer)
    {
        super();

        this.panel = outer;
    }

    public final void propertyChange(final PropertyChangeEvent event)
    {
        this.panel.getConfig().setOption(119, event.getNewValue());
    }
}
