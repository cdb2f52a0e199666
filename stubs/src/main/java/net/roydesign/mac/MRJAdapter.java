// Stand-in for the MRJ Adapter class net.roydesign.mac.MRJAdapter: folder lookup by Mac folder type.
// 'docs' (0x646f6373) is the user's Documents folder; other types are not known here.
package net.roydesign.mac;

import java.io.File;
import java.io.FileNotFoundException;

public class MRJAdapter {
    public static File findFolder(short domain, int type, boolean create) throws FileNotFoundException {
        // The domain is ignored; only the user's home is looked in.
        if (type == 0x646f6373) {
            File f = new File(System.getProperty("user.home"), "Documents");
            if (create && !f.exists()) f.mkdirs();
            if (f.isDirectory()) return f;
            throw new FileNotFoundException(f.getPath());
        }
        throw new FileNotFoundException("folder type " + Integer.toHexString(type));
    }
}
