package com.melrolin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip helpers for BlackBerry modules: a .cod that holds sibling modules is a zip archive.
 */
public class ZipUtils {

    /**
     * True when the file starts with the zip local header signature "PK\3\4".
     */
    public static final boolean isZipFile(File file) throws IOException {
        // Directories, missing paths and files shorter than the 4-byte signature are not zip files
        // and are never opened.
        if (!file.isFile() || file.length() < 4) {
            return false;
        }
        InputStream in = new FileInputStream(file);
        try {
            // The chain stops at the first byte that differs.
            return in.read() == 'P' && in.read() == 'K' && in.read() == 3 && in.read() == 4;
        } finally {
            in.close();
        }
    }

    /**
     * Reads every file entry of the archive in order: the entry names are added to names, and
     * the list returned holds each entry's bytes at the same index.
     */
    public static final List readZipEntries(ZipFile zip, List names) throws IOException {
        List data = new ArrayList();
        Enumeration entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            // Directory entries hold no data; skipping them keeps names and data the same length.
            if (entry.isDirectory()) {
                continue;
            }
            InputStream in = zip.getInputStream(entry);
            try {
                data.add(in.readAllBytes());
            } finally {
                in.close();
            }
            // The name is added only after its bytes are read, so an IOException never leaves
            // names longer than the data.
            names.add(entry.getName());
        }
        return data;
    }
}
