/*
 * Declares the player operations ImVideoApplet implements on top of Applet: open, close, playing
 * state and volume.
 */
package com.melrolin.misc;

import java.applet.Applet;
import java.net.URL;

abstract class VideoPlayerBase extends Applet {

  abstract void close();

  abstract boolean isPlaying();

  abstract boolean open(URL sourceUrl, String imvFilename);

  abstract void setVolume(int volume);
}
