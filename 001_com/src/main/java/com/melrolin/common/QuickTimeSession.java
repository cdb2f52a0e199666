/*
 * Opens a single QuickTime session on first demand and records success in a static flag; both
 * queries call openSession before reading it.
 */
package com.melrolin.common;

import quicktime.QTException;
import quicktime.QTSession;

public class QuickTimeSession {

  // logging is disabled
  private static void log(String message) {
  }
  
  /**
   * Stays false after any caught failure, so each later call tries to open again.
   */
  private static boolean opened = false;

  public static final int currentMajorVersion() {
    int ch = -1;
    openSession();
    if (opened) {
      ch = QTSession.getMajorVersion();
    }
    return ch;
  }

  /** True once a QuickTime session could be opened. */
  public static final boolean isAvailable() {
    openSession();
    return opened;
  }

  public static final void openSession() {
    if (!opened) {
      // Missing native libraries or classes surface as errors, caught here so the result is just
      // unavailable.
      try {
	QTSession.open();
	opened = true;
	log("QuickTime " + 
	    QTSession.getMajorVersion() + "." + 
	    QTSession.getMinorVersion() + 
	    " session opened.");	
      } catch (QTException qte) {
	log("QTException while opening QuickTime Session");
      } catch (UnsatisfiedLinkError e) {
	log("UnsatisfiedLinkError while opening QuickTime Session");
      } catch (NoClassDefFoundError ncdfe) {
	log("NoClassDefFoundError while opening QuickTime Session");
      }
    }
  }
  
  
  
}
