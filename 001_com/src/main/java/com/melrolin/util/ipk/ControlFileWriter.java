package com.melrolin.util.ipk;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class encapsulates logic to create the control file.
 * <H2>SYNOPSIS:</H2>
 * <PRE>
 * </PRE>
 * <H2>DESCRIPTION:</H2>
 * This class encapsulates logic to create the control file.
 */
public class ControlFileWriter {
    /** The package name. */
    private String packageName = null;
    /** The version of the package. */
    private String version = "1.0";
    /** The output stream. */
    private OutputStream outputStream = null;

    /**
     * Create the writer instance.
     * @param packageName The name of the package.
     * @param version The version of the package.
     * @param oStream The stream to write the control file to.
     */
    public ControlFileWriter(final String packageName, final String version, final OutputStream oStream) {
        outputStream = oStream;
        this.packageName = packageName;
        this.version = version;
    }

    /**
    * Write the control file to the given stream.
    * @exception IpkException
    * @exception IOException
    */
    public final void write() 
        throws IpkException, IOException {
            if (outputStream == null) {
                throw new IpkException("ControlFileWriter OutputStream can not be null.");
            }
            if (packageName == null || packageName.equals("")) {
                throw new IpkException("ControlFileWriter package name can not be null.");
            }
            DataOutputStream ostream = new DataOutputStream(outputStream);
            ostream.writeBytes("Package: " + packageName + "\n");
            String fileName = IpkWriter.ipkFileName(packageName, version, "all");
            ostream.writeBytes("Filename: ./" + fileName + "\n");
            ostream.writeBytes("Section: java\n");
            // The maintainer and description lines are fixed text and do not vary per package.
            ostream.writeBytes("Maintainer: Vendor <support@vendor.example>\n");
            ostream.writeBytes("Architecture: all\n");
            ostream.writeBytes("Version: " + version + "\n");
            ostream.writeBytes("Description: A Vendor Presentation.\n");
            // Closing the DataOutputStream also closes the caller's stream.
            ostream.close();
            return;
    }
}
