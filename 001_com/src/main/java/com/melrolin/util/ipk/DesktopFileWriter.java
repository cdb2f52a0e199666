package com.melrolin.util.ipk;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class encapsulates logic to create the desktop file.
 * <H2>SYNOPSIS:</H2>
 * <PRE>
 * </PRE>
 * <H2>DESCRIPTION:</H2>
 * This class encapsulates logic to create the desktop file.
 */
public class DesktopFileWriter {
    /** The comment that appears in the package. */
    private String comment = null;
    /** The script to execute. */
    private String exec    = null;
    /** Application icon file name . */
    private String icon    = null;
    /** The type of application, default is 'Application'. */
    private String type    = "Application";
    /** The name of the application. */
    private String appName = null;
    /** The output stream to write the file to. */
    private OutputStream outputStream = null;

    /** 
     * Create an instance of the desktop file writer. 
     * @param appName The name of the application.
     * @param exec    The executable script. 
     * @param oStream The output stream to write to.
     */
    public DesktopFileWriter(final String appName, 
                             final String exec, 
                             final OutputStream oStream) {
        // Comment has no setter, so the Comment line is never written by the code shown.
        outputStream = oStream;
        this.exec    = exec;
        this.appName = appName;
    }

    /**
     * Set icon.
     * @param icon The icon's name.
     */
    public final void setIcon(final String icon) {
        this.icon = icon;
    }

    /**
     * Set the application type.
     * @param type  The type of app.
     */
    public final void setType(final String type) {
        this.type = type;
    }

     /**
      * Write the desktop file.
      * @exception IpkException
      * @exception IOException
      */
    public final void write()
        throws IpkException, IOException {
            if (outputStream == null) {
                throw new IpkException("DesktopFileWriter OutputStream can not be null.");
            }
            // Only the name and exec are required; a null or empty icon just leaves out the Icon
            // line.
            if (appName == null || appName.equals("")) {
                throw new IpkException("DesktopFileWriter application name can not be null or empty string.");
            }
            if (exec == null || exec.equals("")) {
                throw new IpkException("DesktopFileWriter script name can not be null or empty string.");
            }
            DataOutputStream ostream = new DataOutputStream(outputStream);

            // write the desktop entry.
            ostream.writeBytes("[Desktop Entry]\n");
            if ( comment != null && ! comment.equals("")) {
                ostream.writeBytes("Comment=" + comment + "\n");
            }
            ostream.writeBytes("Exec=" + exec + "\n");
            if (icon != null && ! icon.equals("")) {
                ostream.writeBytes("Icon=" + icon + "\n");
            }
            // setType accepts null, which would write "Type=null".
            ostream.writeBytes("Type=" + type + "\n");
            ostream.writeBytes("Name=" + appName + "\n");
            // The stream is left open for the caller to close.
            return;
    }
}
