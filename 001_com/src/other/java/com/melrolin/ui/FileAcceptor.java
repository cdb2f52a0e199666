package com.melrolin.ui;

import java.io.File;

/**
 * FileAcceptor.java
 */

/**
 * File acceptor interface is used by file dialogs to filter the way file names
 * are displayed.
 */
public interface FileAcceptor {
    /**
     * Called in order to determine of a specific file should be displayed in
     * the file dialog.
     * 
     * @param file
     *            The file to check.
     * @return true to include the file in the displayed list.
     */
    boolean accept(File file);
}
