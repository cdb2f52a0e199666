package com.melrolin.midp20;

/**
 * Name of the .szn descriptor that goes beside the mobile (MIDP 2.0) jar for Siemens handsets:
 * the jar name with its extension replaced, e.g. "talk.jar" gives "talk.szn".
 */
public final class SznFormat {
    private SznFormat() {
    }

    public static final String getFileName(String jarName) {
        int dot = jarName.lastIndexOf('.');
        // With no dot after the first character, ".szn" is added to the whole name: "talk" gives
        // "talk.szn".
        return (dot > 0 ? jarName.substring(0, dot) : jarName) + ".szn";
    }
}
