/*
 * Internet Explorer variant of Browser that fixes the executable name and reads its version from
 * the registry. On a failed read it logs and returns null.
 */
package com.melrolin;

import java.util.prefs.BackingStoreException;

import org.apache.log4j.Logger;

public class InternetExplorer extends Browser {
    private static final Logger logger = Logger.getLogger(InternetExplorer.class);

    public InternetExplorer() {
        super("IEXPLORE.EXE");
    }

    @Override
    public final String /*@Nullable*/ getVersion() {
        String version = null;
        try {
            version = WindowsRegistry.getInstance().readString(RegistryConstants.HKEY_LOCAL_MACHINE,
                    "SOFTWARE\\Microsoft\\Internet Explorer\\",
                    "Version");
        }
        catch (BackingStoreException e) {
            logger.info("Could not locate version string for:  " + getExecutableName());
        }
        return version;
    }

    @Override
    public final String getDisplayName() {
        String displayName;
        String version;

        displayName = "Internet Explorer";
        // The version is appended only when found, so 11.0 gives Internet Explorer (11.0);
        // otherwise the bare name is returned.
        version = getVersion();
        if (version != null)
            displayName += " (" + version + ")";

        return displayName;
    }


    public final static void main(final String[] args) {
        InternetExplorer ie;

        ie = new InternetExplorer();
        // Prints null when no command path is registered.
        System.out.println("IE execution path = " + ie.getExecutablePath());
    }
}
