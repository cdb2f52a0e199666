package com.melrolin.util.ipk;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * This class encapsulates logic to create the launch script.
 * <H2>SYNOPSIS:</H2>
 * <PRE>
 * </PRE>
 * <H2>DESCRIPTION:</H2>
 * This class encapsulates logic to create the launch script.
 * 
 * The launch script is of the form:
 * <PRE>
 * . /home/QtPalmtop/bin/installdir.sh # set INSTALLDIR
 * $QPEDIR/bin/evm -XappName=makeChange -cp $INSTALLDIR/java/makeChange.jar Main.
 * </PRE>
 * To do this we need to know the following:
 * 1. The name of the main class.
 * 2. The various directories where the system needs to look for classes or 
 *    libraries.
 * 3. The name of the launch script.
 * 
 * The class path elements are added by the caller. This means for each new 
 * directory or jar to be added to the classpath we need to add to the list.
 * The main class is mandatory.
 */
public class LaunchScriptWriter {
    /**
     * The classpath. 
     */
    private Vector classPath = new Vector();
    /** The name of the mainclass to launch. */
    private String mainClass = null;
    /** The app name. */
    private String appName   = null;
    /** The outputstream. */   
    private OutputStream outputStream = null;
    
    /** Create the instance. */
    public LaunchScriptWriter(final String mainClass,
                              final String appName,
                              final OutputStream oStream) {
        this.mainClass    = mainClass;
        this.appName      = appName;
        outputStream = oStream;
    }

    /** 
     * Add a classpath to existing classpath entry. The entry is appended at the
     * end of the existing ones.
     */
    public final void addClassPathEntry(final String entry) {
        // Duplicates are kept; nothing checks or removes repeated entries.
        classPath.add(entry);
    }

    /**
     * Write the launch script.
     * @exception IpkException
     * @exception IOException
     */
    public final void write()
        throws IpkException, IOException {
            // The message names ControlFileWriter even though it comes from this class.
            if (outputStream == null) {
                throw new IpkException("ControlFileWriter OutputStream can not be null.");
            }
            if (mainClass == null || mainClass.equals("")) {
                throw new IpkException("ipk package must specify Main class to launch.");
            }
            String cpEntries = "";
            if (classPath.size() > 0) {
                for(int i=0; i<classPath.size(); i++) {
                    // Each entry is appended to cpEntries, separated by ':', in the order added.
                    if (i > 0) {
                        cpEntries += ":";
                    }
                    cpEntries += "$INSTALLDIR/java/" + classPath.elementAt(i); 
                }
            }
            else {
                // With no entries the classpath is the java directory itself, followed by a
                // trailing space.
                cpEntries = "$INSTALLDIR/java/ ";
            }
            // writeBytes keeps only the low byte of each char, so non-Latin-1 names are garbled.
            DataOutputStream ostream = new DataOutputStream(outputStream);
            ostream.writeBytes(". /home/QtPalmtop/bin/installdir.sh # set INSTALLDIR\n");
            // The stream is not closed here, so the caller keeps ownership and must close it.
            ostream.writeBytes("$QPEDIR/bin/evm -XappName=" + appName + " -cp " + 
                               cpEntries + " " + mainClass + "\n");
    }
}
