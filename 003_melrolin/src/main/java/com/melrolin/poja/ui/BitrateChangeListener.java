/*
 * Passes a changed string setting from the panel into its config in four steps. It clears context
 * flag 27 at the previously saved index and then saves the index that the new value maps to. Next
 * it writes the value as setting 10 at that new index, or 0 when the index is 0. Last, it sets
 * flag 27 to true at the new index.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class BitrateChangeListener implements PropertyChangeListener
{
    final HyperlinkAndSoundPanel panel;
    
    BitrateChangeListener(final HyperlinkAndSoundPanel outer)
    {
        super();

        this.panel = outer;
    }

    public final void propertyChange(final PropertyChangeEvent event)
    {
        // This runs before the saved index is replaced, so the flag is cleared at the old index
        // and not the new one.
        this.panel.getConfig().setContextSetting(27, new Boolean(false), HyperlinkAndSoundPanel.getSavedIndexOf(this.panel));

        HyperlinkAndSoundPanel.setSavedIndexOf(this.panel, HyperlinkAndSoundPanel.getSettingIndex((String)event.getNewValue()));

        Integer toSend = new Integer(0);
        
        // At index 0 the string is never parsed, so only values at other indexes need to be
        // numeric text.
        if(HyperlinkAndSoundPanel.getSavedIndexOf(this.panel) != 0)
        {
            toSend = new Integer((String)event.getNewValue());
        }
        
        this.panel.getConfig().setContextSetting(10, toSend, HyperlinkAndSoundPanel.getSavedIndexOf(this.panel));

        this.panel.getConfig().setContextSetting(27, new Boolean(true), HyperlinkAndSoundPanel.getSavedIndexOf(this.panel));
    }
}
