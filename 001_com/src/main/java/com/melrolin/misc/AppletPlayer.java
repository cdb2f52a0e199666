/*
 * Abstract applet player that opens a URL with a parameter, reports whether it has loaded, sets
 * volume and closes.
 */
package com.melrolin.misc;

import java.applet.Applet;
import java.net.URL;

abstract class AppletPlayer extends Applet {
  abstract void close();

  abstract void setVolume(int volume);

  abstract boolean isLoaded();

  abstract boolean open(URL url, String param);
}
