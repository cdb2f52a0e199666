package com.melrolin.poja;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ExtensionFileFilter extends FileFilter {

    /**
     * The array of extensions that are supported.
     */
    String[] extensions = null;
    
    /**
     * The array of specific file names that are supported.
     */
    String[] fileNames = null;
    
    /**
     * Create a ExtensionFileFilter that filters out (i.e. does not list) all
     * files whose extensions are not in the list of specified file extensions.
     * Extensions definitions do not require a lead period (.).  The extensions
     * will be compared to files in a case-insensitive manner.  A file matching
     * any of these extensions is accepted.
     * @param extensions a list of extensions that are matched to accept
     * files.
     * @param fileNames a list of file names that are matched to accept files.
     */
    public ExtensionFileFilter(String[] extensions, String[] fileNames) {
        this.extensions = extensions;
        this.fileNames = fileNames;
    }
    
    /**
     * Accepts directories, and files that have an extension which is in the
     * extension list (ignoring case) or whose lower-cased name is in the file
     * name list.
     */
    @Override
    public final boolean accept(File f) {
        boolean accept = false;
        if (f.isDirectory()) {
            accept = true;
        } else {
            String name = f.getName().toLowerCase();
            
            // get the required extension
            String extension = getExtension(f);

            if (extension != null) {
                
                // look for an extension match
                for (int i = 0; i < extensions.length && !accept; i++) {
                    String s = extensions[i].toLowerCase();
                    
                    if (s.startsWith(".")) {
                        s = s.substring(1);
                    }
                    
                    if (extension.equals(s)) {
                        accept = true;
                    }
                }
            }
                
            // look for a filename match
            for (int i = 0; i < fileNames.length && !accept; i++) {
                if (name.equals(fileNames[i])) {
                    accept = true;
                }
            }
        }
        
        return accept;
    }
    
    /**
     * Get the textual description of this filter.  This description will be a
     * list of all the filters.
     * @return the description of this filter.
     */
    @Override
    public final String getDescription() {
        String desc = "";
        
        // process extension list
        if (extensions.length > 0) {
            desc = extensions[0];
            for (int i = 1; i < extensions.length; i++) {
                desc += ", " + extensions[i];
            }
        }
        
        // process file name list
        if (fileNames.length > 0) {
            if (desc.length() > 0) {
                desc += ", ";
            }
            
            desc += fileNames[0];
            
            for (int i = 1; i < fileNames.length; i++) {
                desc += ", " + fileNames[i];
            }
        }
        
        return desc;
    }
    
    /**
     * Get the entire File Extension portion of a filename or path.  If
     * the filename or path does not have a valid extension, null is returned.
     * @param f the file.
     * @return the file extension or null if one is not found.
     */
    private static String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');
        
        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase();
        }

        return ext;
    }
}
