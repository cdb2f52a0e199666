package com.melrolin.ui;

import java.awt.FileDialog;
import java.awt.Frame;

/**
 * An open-file dialog (java.awt.FileDialog) for the option panels: the title, the frame it is
 * modal to (may be null) and the file pattern shown, e.g. "*.png".
 */
public class FileChooserDialog {

    /**
     * Shows the dialog and returns the chosen file's path, or null when cancelled.
     */
    public static final String chooseFile(String title, Frame parent, String pattern) {
        FileDialog fd = new FileDialog(parent, title, FileDialog.LOAD);
        if (pattern != null) {
            fd.setFile(pattern);
            // Only a pattern starting with "*" gives a suffix filter: "*.png" becomes ".png",
            // matched ignoring case.
            final String suffix = pattern.startsWith("*") ? pattern.substring(1).toLowerCase() : null;
            if (suffix != null) {
                fd.setFilenameFilter((dir, name) -> name.toLowerCase().endsWith(suffix));
            }
        }
        fd.setVisible(true);
        String name = fd.getFile();
        // A cancelled dialog gives a null file name; an empty one is treated the same.
        if (name == null || name.length() == 0) {
            return null;
        }
        // Directory and name are joined without adding a separator.
        return fd.getDirectory() + name;
    }
}
