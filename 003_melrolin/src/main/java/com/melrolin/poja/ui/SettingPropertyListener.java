package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SettingPropertyListener implements PropertyChangeListener
{
    /**
     * The panel whose settings object receives each changed value.
     */
    final SettingsPanel settingsPanel;

    SettingPropertyListener(SettingsPanel settingspanel)
    {
        settingsPanel = settingspanel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent propertychangeevent)
    {
        // Every change this listener receives is stored as setting 8, whatever the property name.
        // The new value is passed on unchanged.
        settingsPanel.getConfig().setOption(8, propertychangeevent.getNewValue());
    }
}
