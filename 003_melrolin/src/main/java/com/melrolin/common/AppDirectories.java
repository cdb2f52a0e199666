package com.melrolin.common;

import java.io.File;

/**
 * Base folder of the per-user application data: the user's home, or the folder that the
 * melrolin.appdata property names.
 */
public class AppDirectories {

    public static final String getBaseFolder() {
        String folder = System.getProperty("melrolin.appdata");
        // The fallback applies only when the property is unset; a home of /home/a gives
        // /home/a/.melrolin.
        if (folder == null) {
            folder = System.getProperty("user.home") + File.separator + ".melrolin";
        }
        return folder;
    }
}
