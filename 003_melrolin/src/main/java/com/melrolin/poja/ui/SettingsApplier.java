package com.melrolin.poja.ui;

import com.melrolin.poja.ConversionSettings;
import com.melrolin.ui.DataHandler;

/**
 * An options panel that shows the settings of a file: with null settings it shows the stored
 * preferences that the data handler gives.
 */
public interface SettingsApplier {
    /**
     * Called with a file's settings, or with null to fall back to the handler's stored
     * preferences.
     */
    void applySettings(ConversionSettings settings, DataHandler handler);
}
