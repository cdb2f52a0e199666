package com.melrolin.util.ipk;

import com.melrolin.util.GeneralUtils;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * This class encapsulates logic to create an ipk file.
 * <H2>SYNOPSIS:</H2>
 * <PRE>
 *  IpkWriter.createIpkPackage(packageName,
 * 		                           outputDir, 
 * 										      jarFile,
 * 									        iconStream,
 * 										      mainClass);
 * </PRE>
 * <H2>DESCRIPTION:</H2>
 * This class encapsulates logic to create an ipk file.
 */
public class IpkWriter {
    /** The name of the package. It is also used as the application name in the desktop file. */
    private String packageName = null;
    /** The directory to store the ipk file in. */
    private String outputDir = null;
    /** The version of ipk file. Default is 1.0 */
    private String version = "1.0";
    /** The Main-Class of the application. */
    private String mainClass = "";
    /** The jar file that has the application. */
    private File jarFile = null;
    /** The stream containing the application icon. */
    private InputStream iconStream = null;

    /**
     * Create an IPK. The version is 1.0.
     * @param packageName Name of the package.
     * @param outputDir The directory to create ipk in.
     * @param jarFile The jar file to package in the ipk.
     * @param iconStream The source for the icon image.
     * @param mainClass The mainClass to launch.
     * @throws IpkException
     * @throws IOException
     */
    public static final void createIpkPackage (
        final String packageName,
        final String outputDir,
        final File   jarFile,
        final InputStream iconStream,
        final String mainClass)
        throws IpkException, IOException {
            // The three-argument form passes "1.0" explicitly, so a change to the version field
            // default has no effect here.
            createIpkPackage(packageName,
                         outputDir,
                         "1.0",
                         jarFile,
                         iconStream,
                         mainClass);
    }


    /**
     * Create an IPK.
     * @param packageName Name of the package.
     * @param outputDir The directory to create ipk in.
     * @param version The version of the package.
     * @param jarFile The jar file to package in the ipk.
     * @param iconStream The source for the icon image.
     * @param mainClass The mainClass to launch.
     * @throws IpkException
     * @throws IOException
     */
    public static final void createIpkPackage (
        final String packageName,
        final String outputDir,
        final String version,
        final File   jarFile,
        final InputStream iconStream,
        final String mainClass)
        throws IpkException, IOException {
            // Each call builds a fresh writer, so no state is shared between packages.
            new IpkWriter(packageName,
                          outputDir,
                          version,
                          jarFile,
                          iconStream,
                          mainClass).writePackage();

    } 
    
    /**
     * The name for the ipk file: name_version_arch.ipk
     * @param packageName name of the package.
     * @param version The version of package.
     * @param arch The architecture. We always use 'all' for this
     * @return The name of the ipk file.
     */
    static final String ipkFileName(final String packageName, 
                                    final String version, 
                                    final String arch)  {
        // Example: "MyApp", "1.0", "all" gives "MyApp_1.0_all.ipk"; the control file derives its
        // Filename line the same way.
        String str = packageName + "_" + version + "_" + arch + ".ipk";
        return str;
    }

    
    /**
     * Create the class.
     * @param packageName The name of the package. eg, MyApplication
     * @param outputDir The directory to create ipk in.
     * @param version The version of package. eg 1.0
     * @param jarFile The jar file to package in the ipk.
     * @param iconStream The source for the icon image.
     * @param mainClass The class file to run.
     */
    private IpkWriter (final String   packageName, 
                       final String   outputDir, 
                       final String   version, 
                       final File     jarFile,
                       final InputStream iconStream,
                       final String   mainClass) {
        // Only the package name is trimmed; a null package name throws here before anything is
        // written.
        this.packageName = packageName.trim();
        this.outputDir = outputDir;
        this.jarFile = jarFile;
        this.iconStream = iconStream;
        this.version = version;
        this.mainClass = mainClass;
    }    
    
    /**
     * Add an entry to the tar file.
     * @param tos The TarOutputStream to write to.
     * @param source The stream to add to tos.
     * @param name   The name under which to save the entry ( dir/file ). 
     * @exception IOException
     * Steps:
     * 1. create a tar entry.
     * 2. set the size of entry.
     * 3. put the new entry on tos.
     * 4. write the source to the tar tos. 
     * 5. End the entry in the TarOutputStream. 
     */
    private void addEntry(final TarOutputStream tos, final ByteArrayOutputStream source, 
                          final String name)
        throws IOException {
            // make new tar entry and set its size.
            TarEntry entry = new TarEntry(name);
            // The size must be set before putNextEntry because the tar header records it; this is
            // why every entry is buffered fully in memory first.
            entry.setSize(source.size());
      
            // write the entry to tos.
            tos.putNextEntry(entry);
            // Exactly size() bytes are written, matching the header size set above.
            source.writeTo(tos);
            tos.closeEntry();         
    }
    
    /**
     * Write the control.tar.gz archive to the outputstream.
     * @param outputStream The stream to write <b>control.tar.gz</b> to.
     * @throws IpkException
     * @throws IOException This is all IO related errors not controlable by the
     * application.
     */
    private void writeControlArchive(final OutputStream outputStream)
        throws IpkException, IOException {
            // The order is gzip around tar, so closing the tar stream first flushes tar padding
            // into the gzip stream before the gzip trailer is written.
            GZIPOutputStream gzipStream = new GZIPOutputStream(outputStream);
            TarOutputStream tarOutputStream = new TarOutputStream(gzipStream);

            // create the <control> file.
            ByteArrayOutputStream tmpFile = new ByteArrayOutputStream();
            ControlFileWriter  controlFile = new ControlFileWriter(packageName,
                                                                   version,
                                                                   tmpFile);
            controlFile.write();
            tmpFile.close();
            // Entry names start with "./" in every archive of the package.
            addEntry(tarOutputStream, tmpFile, "./control");
            // Closing these streams also closes the caller's stream; that is harmless here because
            // it is an in-memory buffer.
            tarOutputStream.close();
            gzipStream.close();
    }

    /**
    * Create the data.tar.gz archive.
    * @param outStream The output stream to dump data to.
    * @throws IpkException
    * @throws IOException
	 * Steps:
	 * 1. Get the name of the launch script.
	 * 2. Get the name of the icon. This is the package name with a timestamp and png suffix.
	 * 3. Create the desktop file and add it to the archive.
	 * 4. Create the launch script and add it to the archive.
	 * 5. Add the icon to the archive, if there is one.
	 * 6. Add the jar file to the archive.
	 * 7. Finish and close the tar stream.
    */
    private void writeDataArchive(final OutputStream outStream)
        throws IpkException, IOException {
            GZIPOutputStream gzipStream = new GZIPOutputStream(outStream);
            TarOutputStream tarOutputStream = new TarOutputStream(gzipStream);

            // get the names of the various files in the package.
            // The launch script is always 'launch_' followed by the package name. 
            String scriptName = "launch_" + packageName;      
            // The icon name is computed even when there is no icon stream, but it is only used
            // when one is present.
            String icon       = iconName();
            ByteArrayOutputStream tmpFile = new ByteArrayOutputStream();

            // create the desktop file.
            DesktopFileWriter writer = new DesktopFileWriter(packageName, 
                                                             scriptName, 
                                                             tmpFile);
            // The Icon line appears only when an icon stream is given, so the desktop file never
            // names a picture that is not in the archive.
            if (iconStream != null) {
                writer.setIcon(icon);
            }
            writer.write();
            tmpFile.close();
            addEntry(tarOutputStream, 
                     tmpFile, 
                     "./home/QtPalmtop/apps/Jeode/" + packageName + ".desktop");
            
            // create the launch file.
            tmpFile        = null;
            // Each file gets a new buffer because addEntry writes the whole buffer; reusing one
            // would add earlier content again.
            tmpFile        = new ByteArrayOutputStream();
            LaunchScriptWriter launchScriptWriter = new LaunchScriptWriter(mainClass, 
                                                                           scriptName, 
                                                                           tmpFile);
            // Only the jar's base name is used, matching where the jar is placed under the java
            // directory below.
            launchScriptWriter.addClassPathEntry(jarFile.getName());
            launchScriptWriter.write();
            tmpFile.close();
            addEntry(tarOutputStream, 
                     tmpFile, 
                     "./home/QtPalmtop/bin/" + scriptName);
            // write the icon file..
            if (iconStream != null) {
                tmpFile = null;
                tmpFile = new ByteArrayOutputStream();
                // The icon stream is read to its end and is not closed here.
                GeneralUtils.copyStream(iconStream, tmpFile);
                tmpFile.close();
                addEntry(tarOutputStream, tmpFile, "./home/QtPalmtop/pics/" + icon);
            }

            // at last write the jar file.
            tmpFile = null;
            tmpFile = new ByteArrayOutputStream();
            // The whole jar is held in memory, once in this buffer and again inside the
            // surrounding archive buffers.
            FileInputStream inputStream = new FileInputStream(jarFile);
            GeneralUtils.copyStream(inputStream, tmpFile);
            tmpFile.close();
            inputStream.close();
            addEntry(tarOutputStream, tmpFile, "./home/QtPalmtop/java/" + jarFile.getName());
            // finish() writes the tar end-of-archive blocks before close() also closes the gzip
            // stream and the caller's buffer.
            tarOutputStream.finish();
            tarOutputStream.close();
    }    
    
    /**
     * The name of the png file for the application. This is the
     * package name (cut to 200 characters) with the current time appended.
     * @return The name of the icon file.
     */
    private String iconName() {
        // Example: a 250-character name is cut to 200, then a value like "1700000000000.png" is
        // appended, so names differ on each run.
        String fileName = packageName;
        if (packageName.length() > 200) {
            fileName = packageName.substring(0,200);
        }
        fileName += System.currentTimeMillis() + ".png";
        return fileName;
    }

    /**
     * Write the complete ipkfile. The ipk file is written in outputDir.
     * @throws IOException
     * @throws IpkException Thrown if an application specific exception occurs.
     * 1. Create the file in the specified dir and wrap it in a gzip and a tar
     *    output stream.
     * 2. Write the control.tar.gz archive and add it to the package.
     * 3. Write the data.tar.gz archive and add it to the package.
     * 4. Close the streams.
     */
    private void writePackage ()
        throws IpkException, IOException {
            // STEP 1
            File file = new File(outputDir, 
                                 ipkFileName(this.packageName, this.version, "all"));
            // createNewFile returns false if the file exists; the FileOutputStream below then
            // overwrites it.
            file.createNewFile();
            FileOutputStream fileOut = new FileOutputStream(file);
            GZIPOutputStream gzOut   = new GZIPOutputStream(fileOut);
            TarOutputStream tarOut   = new TarOutputStream(gzOut);

            // STEP 2
            ByteArrayOutputStream archive = new ByteArrayOutputStream();
            // The control archive must come before the data archive, because the outer tar keeps
            // entries in write order.
            writeControlArchive(archive);
            archive.close();
            addEntry(tarOut, archive, "./control.tar.gz");

            // STEP 3
            archive = new ByteArrayOutputStream();
            writeDataArchive(archive);
            archive.close();
            addEntry(tarOut, archive, "./data.tar.gz");

            // STEP 4
            tarOut.close();
            // Closing tarOut already closes gzOut and fileOut; the later calls close streams that
            // are already closed.
            gzOut.close();
            fileOut.close();
    }
}
