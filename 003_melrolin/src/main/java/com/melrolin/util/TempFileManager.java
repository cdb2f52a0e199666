package com.melrolin.util;

import java.io.File;
import java.util.Vector;

/**
 * Collects temporary files and folders; started as a thread, it deletes each of them
 * (folders with their contents).
 */
public class TempFileManager extends Thread {

    private final Vector files = new Vector();

    public final void addFile(File file) {
        files.add(file);
    }

    public final void run() {
        // Failed deletions are not reported. Files added while this runs are seen as long as the
        // index has not passed them.
        for (int i = 0; i < files.size(); i++) {
            delete((File) files.get(i));
        }
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file, which ends the recursion. Contents go before
        // their folder, since a folder that still holds entries is not deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                delete(children[i]);
            }
        }
        file.delete();
    }
}
