/*
 * Opens a file as a ZipFile only when it exists and its first two bytes are "PK". Otherwise
 * zipFile stays null, so getEntryStream returns null for every name and callers treat all parts as
 * missing. Streams handed out read from the open archive, so close should come after they are
 * consumed.
 */
package com.melrolin.openxmldoc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

public class ZipPackage {
  private static final Logger LOG = Logger.getLogger(ZipPackage.class);

  private ZipFile zipFile = null ;

  public ZipPackage(File file) throws IOException {
    if (null != file && file.exists()) {
      // make sure this is a zipfile!
      if (isZipFile(file)) {
        zipFile = new ZipFile(file);
      }
    }
  }

  public final void close() throws IOException {
    if (null != zipFile) {
      zipFile.close();
    }
  }

  // check the first 2 bytes in the file to see if this is a zip file or not (zip files start with PK)
  private static boolean isZipFile(File file) throws IOException {
    FileInputStream fis = new FileInputStream(file);
    try {
      int first_char = fis.read();
      int second_char = fis.read();
      // A file shorter than two bytes makes read return -1, so it fails this test and is not
      // opened.
      if ((first_char == 80) && (second_char == 75)) { // 80 = P, 75 = K
        return true;
      } else {
        return false;
      }
    } finally {
      fis.close();
    }
  }

  public final InputStream getEntryStream(String zipEntryName) {
    InputStream inputStream = null;
    if (null != zipFile) {
      try {
        ZipEntry partEntry = zipFile.getEntry(zipEntryName);
        // A missing entry is logged at debug level only and yields null, the same result as an
        // unopened package.
        if (null == partEntry) {
          LOG.debug("No resource called: " + zipEntryName);
        } else {
          inputStream = zipFile.getInputStream(partEntry);
        }
      } catch (ZipException ze) {
        // Read errors are printed and swallowed, so callers still get a null stream instead of an
        // exception.
        ze.printStackTrace();
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
    }
    return inputStream;
  }
}
