/*
 * Stores the new value as option 136. When that value is true, option 116 is forced to 4. When it
 * is false, option 116 is restored from the config's current output format.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PalmOutputRelay implements PropertyChangeListener
{
    final OutputOptionsPanel panel;
    
    PalmOutputRelay(final OutputOptionsPanel outer)
    {
        super();
        
        this.panel = outer;
    }
    
    public final void propertyChange(PropertyChangeEvent event)
    {
        this.panel.getConfig().setOption(136, event.getNewValue());

        // The cast expects a Boolean, and option 136 has already been written before this check
        // runs.
        if(((Boolean)event.getNewValue()).booleanValue())
        {
            this.panel.getConfig().setOption(116, Integer.valueOf(4));
        }
        else
        {
            int index = this.panel.getConfig().getOutputFormat();
            
            // With -1 the option is left untouched, so a 4 written by an earlier true value can
            // remain.
            if(index != -1)
            {
                this.panel.getConfig().setOption(116, Integer.valueOf(index));
            }
        }
    }
}
