package com.melrolin.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipException;

import org.apache.log4j.Logger;

public class JarUtil {
  
  private static final Logger LOGGER = Logger.getLogger(JarUtil.class);
  
  public static final void writeEntry(InputStream inputStream, JarOutputStream out, String name) throws IOException {
    // Each entry is compressed.
    out.setMethod(JarOutputStream.DEFLATED);
    out.putNextEntry(new JarEntry(name));
    GeneralUtils.copyStream(inputStream, out);
    out.closeEntry();
  }


  /**
   * Copies the specified jar to the passed outputStream but excluding 
   * the META-INF entries and the entries that match the provided fileNames.
   *   
   * @param file the jar file to copy from
   * @param fileNames the String array of file names that should not be copied 
   * from the passed jar
   * @param out the outputstream to which the contents excluding the specified fileNames 
   * should be copied to
   */
  public static final void copyJarExcluding(File file, String[] fileNames, JarOutputStream out) {
    JarFile inFile = null;
    try {
      inFile = new JarFile(file);
      
      Enumeration enumeration = inFile.entries();
      
      // The STORED method requires each entry to carry its size and CRC, which the copied entries
      // take from the source jar.
      out.setMethod(JarOutputStream.STORED);
      
      while (enumeration.hasMoreElements()) {
        JarEntry inEntry = (JarEntry)enumeration.nextElement();
        // Matching is by substring and ignores case, so an exclusion name also drops any entry
        // whose path contains it.
        String entryName = inEntry.getName().toUpperCase();
        boolean isManifest = entryName.indexOf("META-INF/MANIFEST.MF") > -1;
        boolean isMetaInf = entryName.indexOf("META-INF") > -1;
        boolean isExcludee = false;

        for (int i = 0; i < fileNames.length; ++i) {
          isExcludee = entryName.indexOf(fileNames[i].toUpperCase()) > -1;
          if (isExcludee) 
            break;
        }
        
        // The manifest is skipped here so the caller can write its own, and all META-INF entries
        // are dropped.
        if (!isManifest && !isMetaInf && !isExcludee) {
          try {
            JarEntry outEntry = new JarEntry(inEntry);
            outEntry.setCompressedSize(-1);
            out.putNextEntry(outEntry);
            GeneralUtils.copyStream(inFile.getInputStream(inEntry), out);
            out.closeEntry();                   
          } catch (ZipException ex) {
            LOGGER.debug(ex);
          }
        }
        
      }     
    } catch (Throwable t) {
      // Any failure, checked or not, is rethrown unchanged even though the method declares no
      // exceptions.
      throw sneakyThrow(t);
    }
  }  


  /**
   * Copies the specified jar to the passed outputStream for the only passed entries.
   *   
   * @param file the file containing the jar entries
   * @param fileNames the String array of jar entries names that have to be copied 
   * from the passed jar
   * @param out the outputstream to which the contents should be copied to
   */
  public static final void copyJarEntries(File file, String[] fileNames, OutputStream out) {
    JarOutputStream jarOutputStream = null;
    JarFile inFile = null;

    try {  
      int length = fileNames.length;
      // An empty name array writes nothing and does not even open the jar.
      if (length > 0) {  
        boolean needToClose = false;
        // A caller's JarOutputStream is written to directly and left open; only a wrapper created
        // here is finished.
        if (out instanceof JarOutputStream) {
          jarOutputStream = (JarOutputStream)out;
        } else {  
          jarOutputStream = new JarOutputStream(out);
          needToClose = true;
        }
        inFile = new JarFile(file);

        JarEntry inEntry = null;
        InputStream inputStream = null;
        for (int i = 0; i < length; i++) {
          // Names are matched exactly here, unlike the substring matching in copyJarExcluding.
          inEntry = inFile.getJarEntry(fileNames[i]);
          try {
            jarOutputStream.putNextEntry(inEntry);
            inputStream = inFile.getInputStream(inEntry);
            GeneralUtils.copyStream(inputStream, jarOutputStream);
            inputStream.close();                   
            jarOutputStream.closeEntry();  
          } catch (ZipException ex) {
            LOGGER.debug(ex);
          }      
        } 
        if (needToClose) {
          // finish, not close, so the caller's underlying stream stays open.
          jarOutputStream.finish();
        }
      }  
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }


  /**
   * Writes the specified Class Resources to passed outputstream.
   *   
   * @param resourceNames the String array of jar entries names relative to the classpath 
   * that have to be written to the passed jarOutputStream
   * @param out the outputstream to which the contents should be copied to
   */
  public static final void writeResources(String[] resourceNames, OutputStream out)
    throws IOException {  
    JarOutputStream jarOutputStream;
    
    int length = resourceNames.length;
    if (length > 0) {  
      boolean needToClose = false;
      if (out instanceof JarOutputStream) {
        jarOutputStream = (JarOutputStream)out;
      } else {  
        jarOutputStream = new JarOutputStream(out);
        needToClose = true;
      }

      jarOutputStream.setMethod(JarOutputStream.DEFLATED);
      
      // Resources come from the system class loader, not the loader of this class.
      ClassLoader loader = ClassLoader.getSystemClassLoader();
      for (int i = 0; i < length; i++) {  
        jarOutputStream.putNextEntry(new JarEntry(resourceNames[i]));
        GeneralUtils.copyStream(loader.getResourceAsStream(resourceNames[i]), jarOutputStream);
        jarOutputStream.closeEntry();
      }
      if (needToClose) {
       jarOutputStream.finish();  
      } 
    }  
  }


  public static final void writeMainManifest(String mainClassName, JarOutputStream out) 
    throws IOException {

    byte[] data = buildMainManifestBytes(mainClassName);
    ByteArrayInputStream bais = new ByteArrayInputStream(data);
    // Parsing the built bytes into a Manifest checks the attribute format before it is written.
    Manifest manifest = new Manifest(bais);
    bais.close();
    out.setMethod(JarOutputStream.DEFLATED);
    out.putNextEntry(new JarEntry("META-INF/MANIFEST.MF"));
    // The entry is closed right after writing, with no explicit flush of this buffer.
    manifest.write(new BufferedOutputStream(out));
    out.closeEntry();
  }
  
  public static final void writeMidletManifest(String mainClassName, String midletName, JarOutputStream out) 
    throws IOException {

    byte[] data = buildMidletManifestBytes(mainClassName, midletName);
    ByteArrayInputStream bais = new ByteArrayInputStream(data);
    Manifest manifest = new Manifest(bais);
    bais.close();
    out.setMethod(JarOutputStream.DEFLATED);
    out.putNextEntry(new JarEntry("META-INF/MANIFEST.MF"));
    manifest.write(new BufferedOutputStream(out));
    out.closeEntry();
  }

  private static byte[] buildMainManifestBytes(String mainClassName) throws IOException {

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(baos);
    ps.println(Attributes.Name.MANIFEST_VERSION + ": 1.0");
    // The Main-Class attribute is left out for a null or empty class name.
    if (mainClassName != null && !mainClassName.equals(""))
        ps.println(Attributes.Name.MAIN_CLASS + ": " + mainClassName);
    baos.close();

    return baos.toByteArray();
  }

  private static byte[] buildMidletManifestBytes(String midletClassName, String midletName) throws IOException {

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(baos);
    ps.println(Attributes.Name.MANIFEST_VERSION + ": 1.0");
    ps.println("MicroEdition-Configuration: CLDC-1.0");
    ps.println("MIDlet-Name: " + midletName);
    ps.println("Created-By: 1.4.2_04 (Sun Microsystems Inc.)");
    ps.println("MIDlet-Vendor: Example Corp.");
    // The MIDlet-1 attribute lists name, icon and class, separated by commas.
    ps.println("MIDlet-1: " + midletName + ", com_melrolin_midp200.png, " + midletClassName);
    ps.println("MIDlet-Version: 1.0");
    ps.println("MicroEdition-Profile: MIDP-2.0");
    baos.close();

    return baos.toByteArray();
  }

  // rethrows any throwable, checked or not, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked at runtime, so the original throwable reaches the caller as is.
    throw (T) thrown;
  }

}
