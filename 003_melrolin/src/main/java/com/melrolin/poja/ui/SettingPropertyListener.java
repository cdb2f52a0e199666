/*
 * Forwards each new property value to one of two targets, chosen by the constructor used: option 8
 * of a SettingsPanel's config, or the model of a ConsoleSettingsPanel. Each constructor sets one
 * field and leaves the other null.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SettingPropertyListener implements PropertyChangeListener
{
    final SettingsPanel settingsPanel;

    SettingPropertyListener(SettingsPanel settingspanel)
    {
        settingsPanel = settingspanel;
        owner = null;
    }

    /** The v4 form (001 ConsoleSettingsPanel): each change goes to attribute 107 of the selected presentations. */
    final ConsoleSettingsPanel owner;

    SettingPropertyListener(ConsoleSettingsPanel owner)
    {
        settingsPanel = null;
        this.owner = owner;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent propertychangeevent)
    {
        // owner is checked first, and the return keeps the null settingsPanel of that form from
        // being used.
        if (owner != null) { owner.getModel().setAttribute(107, propertychangeevent.getNewValue()); return; }
        settingsPanel.getConfig().setOption(8, propertychangeevent.getNewValue());
    }
}
