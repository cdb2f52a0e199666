/*
 * Writes the text of a handheld application manifest as Name: value header lines, each ended by
 * CRLF. The lines come from the module, midlet and vendor names given to the constructor plus
 * per-call lists of module file names and their contents. buildManifest is the only method that
 * reads that state: timestamp supplies the creation time, and jadFileName derives a companion file
 * name from a module file name. The product version is read from ProductInfoV5 once, when the
 * class is initialised.
 */
package com.melrolin.bb;

import com.melrolin.poja.ProductInfoV5;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Builds a manifest
 *
 */
public class ManifestBuilder {

    private static final String version = ProductInfoV5.getVersionString();
    private String moduleName;
    private String midletName;
    private String vendor;

    public ManifestBuilder(String moduleName, String midletName, String vendorName) {
        this.moduleName = moduleName;
        this.midletName = midletName;
        this.vendor = vendorName;
    }

    /**
     * codFiles and codBytes are parallel lists of file names and byte[] contents in the same
     * order. Both need at least one entry, because the first entry's length is always read.
     */
    public final String buildManifest(List codFiles, List codBytes) {
        StringBuffer result = new StringBuffer();
        result.append("Manifest-Version: 1.0\r\n");

        result.append("RIM-COD-Module-Name: " + moduleName + "\r\n");
        result.append("RIM-COD-Module-Dependencies: net_rim_os,net_rim_cldc");
        // Each module after the first becomes a dependency with its last four characters cut off:
        // files a.cod, a-1.cod and a-2.cod give a dependency line ending ",a-1,a-2".
        for (int i = 1; i < codFiles.size(); i++) {
            String codFile = (String) codFiles.get(i);
            codFile = codFile.substring(0, codFile.length() - 4);
            result.append("," + codFile);
        }
        result.append("\r\n");
        result.append("RIM-COD-Creation-Time: " + this.timestamp() + "\r\n");
        result.append("MIDlet-Jar-Size: " + ((byte[]) codBytes.get(0)).length + "\r\n");
        result.append("MIDlet-Jar-URL: unknown\r\n");
        // A single module gets unnumbered URL and size headers, while several modules get headers
        // numbered from 1, so index i is written as i + 1.
        if (codFiles.size() == 1) {
            result.append("RIM-COD-URL: " + (String) codFiles.get(0) + "\r\n");
            result.append("RIM-COD-Size: " + ((byte[]) codBytes.get(0)).length + "\r\n");
        } else {
            for (int i = 0; i < codFiles.size(); i++) {
                result.append("RIM-COD-URL-" + (i + 1) + ": " + (String) codFiles.get(i) + "\r\n");
                result.append("RIM-COD-Size-" + (i + 1) + ": " + ((byte[]) codBytes.get(i)).length + "\r\n");
            }
        }
        
        result.append("MicroEdition-Configuration: CLDC-1.0\r\n");
        result.append("MIDlet-Version: " + version + "\r\n");
        result.append("MIDlet-Name: " + midletName + "\r\n");
        result.append("MIDlet-Vendor: " + vendor + "\r\n");
        result.append("MicroEdition-Profile: MIDP-1.0\r\n");

        return result.toString();
    }

    private String timestamp() {
    	GregorianCalendar gc = new GregorianCalendar();
    	Date d = gc.getTime();
    	// The creation time is milliseconds since the epoch, written as a decimal string.
    	Long tm = new Long(d.getTime());
    	return tm.toString();
    }
    
    
    public final String jadFileName(String codFileName) {
        // Drops the last four characters and adds ".jad", so app.cod gives app.jad. A name shorter
        // than four characters makes substring throw.
        String jadFileName = codFileName.substring(0,codFileName.length()-4) + ".jad";
        return jadFileName;
    }
}
