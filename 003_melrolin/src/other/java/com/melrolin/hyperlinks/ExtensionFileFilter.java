/*
 * Accepts regular files whose names end with a given suffix, for use with File.listFiles.
 */
package com.melrolin.hyperlinks;

import java.io.File;
import java.io.FileFilter;

class ExtensionFileFilter implements FileFilter
{       
     private String extension;                  
     
        public ExtensionFileFilter(String ext)
          {
               extension = ext;
          }                   
          
          public final boolean accept(File f)
             {
                  // The suffix test is literal and case-sensitive, so "txt" also accepts "atxt",
                  // and directories are rejected whatever their name.
                  return (f.getName().endsWith(extension) &&        
                                   f.isFile());
              }                                                                 
}   // End class ExtensionFileFilter
