package com.melrolin.poja;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * A linked sound (record type 4112): the external object atom and the path of the file it
 * plays, which is opened from the disk.
 */
public class FileSourceNode extends ContentObjectBase {

    /** The path text of the first string child, or null. */
    public final String readPath() {
        // Only the first StringAtom child counts, and later ones are ignored.
        for (Enumeration e = children(); e.hasMoreElements();) {
            Object child = e.nextElement();
            if (child instanceof StringAtom) {
                return ((StringAtom) child).getText();
            }
        }
        return null;
    }

    public final File getFile() {
        String path = readPath();
        // A missing path still yields a File object, never null.
        return new File(path == null ? "" : path);
    }

    @Override
    public final InputStream openStream() {
        // A missing or unreadable file gives null instead of an exception, so callers must check.
        try {
            return new FileInputStream(getFile());
        } catch (IOException e) {
            return null;
        }
    }
}
