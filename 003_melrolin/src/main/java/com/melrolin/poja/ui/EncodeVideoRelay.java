/*
 * Copies every new property value, with no type check or conversion, into option 105 of the
 * panel's config.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EncodeVideoRelay implements PropertyChangeListener
{
    final HyperlinkAndSoundPanel panel;
    
    EncodeVideoRelay(final HyperlinkAndSoundPanel outer)
    {
        super();

        this.panel = outer;
    }

    public final void propertyChange(final PropertyChangeEvent event)
    {
        this.panel.getConfig().setOption(105, event.getNewValue());
    }
}
