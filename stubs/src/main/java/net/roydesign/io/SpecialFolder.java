// Stand-in for the MRJ Adapter class net.roydesign.io.SpecialFolder: the user's preferences folder.
package net.roydesign.io;

import java.io.File;
import java.io.FileNotFoundException;

public class SpecialFolder {
    public static File getPreferencesFolder() throws FileNotFoundException {
        File f = new File(System.getProperty("user.home"), "Library/Preferences");
        if (!f.isDirectory()) throw new FileNotFoundException(f.getPath());
        return f;
    }
}
