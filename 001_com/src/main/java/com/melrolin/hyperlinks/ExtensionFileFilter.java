package com.melrolin.hyperlinks;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts regular files whose name ends with the given extension text.
 */
class ExtensionFileFilter implements FileFilter {


    private String extension;
    final HyperlinkDocument owner;
    
    /**
     * @param owner document this filter is used for
     * @param extension Name of the extension string without the starting dot
     */
    public ExtensionFileFilter(HyperlinkDocument owner, String extension) {
        super();
        this.owner = owner;
        this.extension = extension;
    }


    /**
     * Matches on the name suffix only, so "xml" also accepts a name like "fooxml". Directories are
     * rejected even when their name matches.
     */
    public final boolean accept(File pathname) {
        return (pathname.getName().endsWith(this.extension) &&
                pathname.isFile());
    }
}
