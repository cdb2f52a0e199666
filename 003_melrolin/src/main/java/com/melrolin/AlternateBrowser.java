package com.melrolin;

import java.util.prefs.BackingStoreException;

import org.apache.log4j.Logger;

/**
 * Reports Mozilla Firefox, the alternate (Mozilla family) browser, by its registry entry; the
 * executable name selects the StartMenuInternet key used by getExecutablePath.
 */
public class AlternateBrowser extends Browser {
    private static final Logger logger = Logger.getLogger(AlternateBrowser.class);

    public AlternateBrowser() {
        super("FIREFOX.EXE");
    }

    @Override
    public final String getVersion() {
        String version = null;
        try {
            // Reads the CurrentVersion value under the Mozilla Firefox key of HKEY_LOCAL_MACHINE.
            version = WindowsRegistry.getInstance().readString(RegistryConstants.HKEY_LOCAL_MACHINE,
                    "SOFTWARE\\Mozilla\\Mozilla Firefox\\",
                    "CurrentVersion");
        }
        catch (BackingStoreException e) {
            // A failed read is only logged, and the method returns null.
            logger.info("Could not locate version string for:  " + getExecutableName());
        }
        return version;
    }

    @Override
    public final String getDisplayName() {
        String displayName = "Mozilla Firefox";
        // With no version the name stands alone. Otherwise it becomes "Mozilla Firefox
        // (<version>)".
        String version = getVersion();
        if (version != null)
            displayName += " (" + version + ")";
        return displayName;
    }
}
