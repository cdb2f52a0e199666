/*
 * Loads an application descriptor file when constructed and pulls the application id, name,
 * vendor, version and file list out of it by plain text search for fixed tags, with no XML parser.
 * readDescriptor does all the work once, from the constructor, and the getters only return the
 * fields it filled. An IOException is printed and swallowed, so fields not yet set stay null and
 * the file list may be empty.
 */
package com.melrolin.bb;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an application descriptor file.
 * 
 */
public class AppDescriptorReader {

    private String name, vendor, applicationId, version;
    private List fileNames = new ArrayList();
    private List spare = new ArrayList();
    private File file;
    
    
    /**
     * The argument is the descriptor file itself, and it is read before the constructor returns.
     */
    public AppDescriptorReader(File handheldRootFolderSP) {
        this.file = handheldRootFolderSP;
        try {
            readDescriptor();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void readDescriptor() throws IOException {
        String startAppIdTag = "<application id=";
        String endAppIdTag = ">";
        String startNameTag = "<name>";
        String endNameTag = "</name>";
        String startVendorTag = "<vendor>";
        String endVendorTag = "</vendor>";
        String startVersionTag = "<version>";
        String endVersionTag = "</version>";
        String startFilesTag = "<files>";
        String endFilesTag = "</files>";
       
        FileInputStream fis = new FileInputStream(file);
        // The buffer is sized by available() and filled by one read call, and the bytes are
        // decoded with the platform default charset.
        byte[] b = new byte[fis.available()];
        fis.read(b);
        String appDescriptor = new String(b);

        // find application id
        int startPiStart = appDescriptor.indexOf(startAppIdTag) + startAppIdTag.length();
        // The id runs from just after the opening tag text up to the next '>', so any quotes or
        // other text before that '>' stay in the value.
        String appIdString = appDescriptor.substring(startPiStart, appDescriptor.indexOf(endAppIdTag,startPiStart)); 
        applicationId = appIdString; 
          
        startPiStart = appDescriptor.indexOf(startNameTag) + startNameTag.length();
        // Name, vendor and version each take the text between the first start tag and the first
        // end tag. If a tag is absent, indexOf gives -1 and substring can throw an unchecked
        // exception, which the constructor does not catch.
        name = appDescriptor.substring(startPiStart, appDescriptor.indexOf(endNameTag));
                
        startPiStart = appDescriptor.indexOf(startVendorTag) + startVendorTag.length();
        vendor = appDescriptor.substring(startPiStart, appDescriptor.indexOf(endVendorTag));

        startPiStart = appDescriptor.indexOf(startVersionTag) + startVersionTag.length();
        version = appDescriptor.substring(startPiStart, appDescriptor.indexOf(endVersionTag));
        
        // The extra 2 skips the two characters right after the files tag, the line break that the
        // loop below expects between entries.
        startPiStart = appDescriptor.indexOf(startFilesTag) + startFilesTag.length() + 2;
        String tmpstr = appDescriptor.substring(startPiStart, appDescriptor.indexOf(endFilesTag));

        // break each line into a single file name, delimters are \r\n
        int ii = 0;
        StringBuffer filebuf = new StringBuffer();
        // With "<files>\r\n\tA.cod\r\n\tB.cod\r\n</files>", tmpstr is "\tA.cod\r\n\tB.cod\r\n" and
        // the loop yields A.cod then B.cod. Text after the last '\r' is never added, and a blank
        // line adds an empty name.
        while (ii < tmpstr.length()) {
            char tmpChar = tmpstr.charAt(ii);
            if (tmpChar == '\r') {
                fileNames.add(filebuf.toString());  // create filename
                ii += 2;  // skip \r\n
                filebuf.delete(0, filebuf.length()); // clear buffer
            } else if (tmpChar == '\t') {
                ii += 1;  // skip tab, not going to put it into the filename
            } else {
                filebuf.append(tmpChar);
                ii += 1;    
            }
        }
        fis.close();
    }
    
    /**
     * Returns the field list itself, so changes made by the caller show here.
     */
    public final List getFileNames() {
        return fileNames;
    }
    
    
    public final String getName() {
        return name;
    }
    
    public final String getApplicationId() {
        return applicationId;
    }
    
    public final String getVendor() {
        return this.vendor;
    }

    
}
