/*
 * Safari variant of Browser with a fixed executable name.
 */
package com.melrolin;

public class Safari extends Browser {
    public Safari() {
        super("Safari.exe");
    }

    @Override
    public final String getDisplayName() {
        String displayName;
        String executableName;

        executableName = getExecutableName();
        // Only a lowercase .exe suffix is stripped, so Safari.exe gives Safari; any other name is
        // returned unchanged.
        if (executableName.endsWith(".exe"))
            displayName = executableName.substring(0,
                    executableName.length()-4);
        else
            displayName = executableName;

        return displayName;
    }

    public final static void main(String[] args) {
        Safari safari;

        safari = new Safari();
        System.out.println("Safari execution path = " + safari.getExecutablePath());
    }
}
