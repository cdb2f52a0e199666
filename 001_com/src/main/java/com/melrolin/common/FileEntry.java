/*
 * Wraps FTP FileInfo records as list items whose toString is the file name. A synthetic "..
 * [parent folder]" entry can come first, flagged by isParentEntry so callers can tell it apart
 * from real files.
 */
package com.melrolin.common;

import com.ibm.network.ftp.FileInfo;

import java.util.Enumeration;
import java.util.Vector;

public class FileEntry {
    FileInfo info;
    boolean parentEntry = false;

    public FileEntry(FileInfo info) {
        this.info = info;
    }

    public FileEntry(FileInfo info, boolean parentEntry) {
        this.info = info;
        this.parentEntry = parentEntry;
    }

    public final FileInfo getInfo() {
        return info;
    }

    public final boolean isParentEntry() {
        return parentEntry;
    }

    /**
     * A null input yields an empty Vector. Otherwise the parent entry, when requested, is first,
     * followed by one FileEntry per element in enumeration order. Every element must be a
     * FileInfo, or the cast throws ClassCastException.
     */
    public static final Vector wrapEntries(Vector entries, boolean addParentEntry) {
        if (entries == null) {
            return new Vector(0);
        }

        Enumeration elements = entries.elements();
        Vector fileEntries = new Vector(entries.size() + (addParentEntry ? 1 : 0));
        if (addParentEntry) {
            FileInfo info = new FileInfo();
            info.setName(".. [parent folder]");
            fileEntries.add(new FileEntry(info, true));
        }

        while (elements.hasMoreElements()) {
            fileEntries.add(new FileEntry((FileInfo) elements.nextElement()));
        }

        return fileEntries;
    }

    public final String toString() {
        return info.getName();
    }
}
