/*
 * Resolves the preferences, documents and program folders. On macOS it uses the Mac folder APIs.
 * On other systems it uses Imp4Video's answers when that library reports itself installed, and the
 * user.home property otherwise. The library check runs once in the static initializer, and every
 * getter uses the cached flag.
 */
package com.melrolin.common;

import com.melrolin.Imp4Video;

import java.io.File;
import java.io.FileNotFoundException;

import net.roydesign.io.SpecialFolder;
import net.roydesign.mac.MRJAdapter;

public class FolderLocator {
    private static boolean imp4VideoAvailable = false;

    static {
        if (!PlatformUtil.isMacOs()) {
            imp4VideoAvailable = Imp4Video.isImp4VideoLibInstalled();
        }
    }

    public static final String getPreferencesFolder() {
        String tempLocation = System.getProperty("user.home");
        if (PlatformUtil.isMacOs()) {
            // If the Mac lookup throws FileNotFoundException, the user home directory is kept.
            try {
                tempLocation = SpecialFolder.getPreferencesFolder().getPath();
            } catch (FileNotFoundException fe) {
            }
        } else if (imp4VideoAvailable) {
            tempLocation = Imp4Video.getLocalApplicationDataFolder();
        }

        return tempLocation;
    }

    public static final String getDocumentsFolder() {
        String tempLocation = System.getProperty("user.home");
        if (PlatformUtil.isMacOs()) {
            try {
                // user domain, documents folder type
                File f = MRJAdapter.findFolder((short) -32763, 1685021555, false);
                if (f != null) {
                    tempLocation = f.getPath();
                }
            } catch (FileNotFoundException fe) {
            }
        } else if (imp4VideoAvailable) {
            tempLocation = Imp4Video.getMyDocumentsFolder();
        }

        return tempLocation;
    }

    public static final String getProgramFilesFolder() {
        String tempLocation = null;

        // Only a non-Mac system with the library installed gets a different answer; every other
        // case returns user.home. launchInternetExplorer appends its iexplore.exe subpaths to this
        // value.
        if (!PlatformUtil.isMacOs()) {
            if (imp4VideoAvailable) {
                tempLocation = Imp4Video.getProgramFiles();
            } else {
                tempLocation = System.getProperty("user.home");
            }
        } else {
            tempLocation = System.getProperty("user.home");
        }


        return tempLocation;
    }
}
