package com.melrolin.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.roydesign.io.DocumentFile;

/**
 * Some services to answer questions
 * about the local platform.<br><br>
 *
 */
public class PlatformUtil {

  /**
   * Runs the given alias with the osascript bridge and
   * returns a canonical path
   */
  public static final String resolvePath(String aliasPath) {
    String canonicalPath = null;
    if (isMacOs()) {
      // escape the path so it stays a single AppleScript string literal
      String escaped = (aliasPath == null) ? null
          : aliasPath.replace("\\", "\\\\").replace("\"", "\\\"");
      String[] args = new String[3];
      args[0] = "osascript";
      args[1] = "-e";
      args[2] = "POSIX path of \"" + escaped + "\"";
      try {
        // The script prints the POSIX path of the alias. Output is read to the end of the stream,
        // then the process is destroyed.
        Process p = Runtime.getRuntime().exec(args);
        InputStream is = p.getInputStream();
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        int b = is.read();
        while (b > -1) {
          sb.write(b);
          b = is.read();
        }
        // osascript ends its output with a newline, which the trim below removes. An IOException
        // leaves the result null.
        canonicalPath = sb.toString("UTF-8");
        p.destroy();
      } catch (IOException e) {
      }
    } else {
      // Off Mac OS the path is returned unchanged apart from trimming.
      canonicalPath = aliasPath;
    }
    if (canonicalPath != null) {
      canonicalPath = canonicalPath.trim();
    }
    return canonicalPath;
  }

  /**
   * Returns 100 to 103 for Mac OS X 10.0 to 10.3, else -1.
   */
  public static final int getMacOsVersion() {
    int version = -1;
    String ver = System.getProperty("os.version");
    if (isMacOs()) {
      // The version is matched on the prefix of os.version; any other version, or any other OS,
      // gives -1.
      if (ver.startsWith("10.0")) {
        version = 100;
      } else if (ver.startsWith("10.1")) {
        version = 101;
      } else if (ver.startsWith("10.2")) {
        version = 102;
      } else if (ver.startsWith("10.3")) {
        version = 103;
      }
    }
    return version;
  }

  public static final boolean isMacOs() {
    // Mac OS is detected only by the presence of the mrj.version system property.
    return (null != System.getProperty("mrj.version"));
  }

  public static final void setScreenMenuBar(boolean use) {
    System.setProperty("com.apple.macos.useScreenMenuBar", String.valueOf(use));
  }

  public static final boolean isPowerPointSlide(File file) {
    boolean answer = false;
    DocumentFile df = new DocumentFile(file);
    String cc = "";
    String tp = "";
    try {
      cc = df.getMacCreator();
      tp = df.getMacType();
    } catch (IOException ioe) {
      // A file whose codes cannot be read is treated as not matching.
      cc = "";
      tp = "";
    }
    // Creator and type codes are compared by prefix, ignoring case.
    if (cc.toLowerCase().startsWith("ppt") &&
	tp.toLowerCase().startsWith("sld")) {
      answer = true;
    }
    return answer;
  }

  /**
   * Gets an integer version code of the Java runtime.
   * <br>1.4 translates to 29
   * <br>anything else translates to 25
   */
  private static int javaVersionCode = -1;

  public static final int getJavaVersionCode() {
    // -1 marks "not yet computed". The code is worked out once and then cached.
    if (javaVersionCode == -1) {
      String jversion = System.getProperty("java.version");
      if (jversion.startsWith("1.4")) {
	javaVersionCode = 29;
      } else {
	javaVersionCode = 25;
      }
    }
    return javaVersionCode;
  }

}
