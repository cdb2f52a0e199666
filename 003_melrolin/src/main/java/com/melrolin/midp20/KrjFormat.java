package com.melrolin.midp20;

/**
 * Name of the .krj descriptor that goes beside the mobile (MIDP 2.0) jar for Sony Ericsson handsets:
 * the jar name with its extension replaced, e.g. "talk.jar" gives "talk.krj".
 */
public final class KrjFormat {
    private KrjFormat() {
    }

    public static final String getFileName(String jarName) {
        int dot = jarName.lastIndexOf('.');
        // A dot at index 0 counts as none, so ".jar" gives ".jar.krj".
        return (dot > 0 ? jarName.substring(0, dot) : jarName) + ".krj";
    }
}
