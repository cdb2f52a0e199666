/*
 * Callback contract: start receives an Applet and returns a string, stop halts, report passes
 * success and a message.
 */
package com.melrolin.misc;

import java.applet.Applet;

interface AppletCallback {
  String start(Applet baseApplet);

  void stop();

  void report(boolean success, String message);
}
