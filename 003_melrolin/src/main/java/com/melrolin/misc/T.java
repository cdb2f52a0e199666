/*
 * Plays 8 kHz 16-bit signed big-endian mono audio through a javax.sound SourceDataLine, taking
 * bytes from the inherited 64000-byte ringBuffer between readIndex and writeIndex. flush moves as
 * much as fits to the line. getClock reports the line's frame position shifted by the offset set
 * in setClock, and stall detection keeps that clock moving when the line stops advancing. If no
 * line can be opened, most operations do nothing and the clock reads 0.
 */
package com.melrolin.misc;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class T extends AudioDecoder {
  static final AudioFormat FORMAT = new AudioFormat(8000, 16, 1, true, true);

  int javaVersion;
  SourceDataLine line;
  FloatControl gainControl;
  int lastFrame;
  long stallStartMillis;
  int frameOffset;
  boolean stopped;

  /**
   * Returns free room in samples: the smaller of the ring's free space and the line's free bytes
   * halved, or 0 with no line.
   */
  @Override
  public final int freeSpace() {

    if (line != null) {

      int available1 = super.freeSpace();
      int available2 = line.available() >> 1;

      if (available1 >= available2) {
        available1 = available2;
      }

      return available1;
    }

    return 0;
  }

  @Override
  final void release() {
    super.release();
    if (line != null) {
      line.close();
      line = null;
    }
  }

  @Override
  final void clearBuffer() {
    if (line != null) {
      line.flush();
    }
    writeIndex = 0;
    readIndex = 0;
  }

  /**
   * Opens the line with an 8192-byte buffer at full volume. Only LineUnavailableException is
   * caught here; ImVideoApplet falls back to another decoder if construction throws anything else.
   */
  public T() {

    try {
      String version = System.getProperty("java.version");
      // From Java 9 on the leading "1." is gone: "17.0.2" counts as 1.17.
      if (version.length() < 3 || version.charAt(1) != '.') {
        javaVersion = 100 + Integer.parseInt(version.split("\\D")[0]);
      } else {
        javaVersion = (version.charAt(0) - 48) * 100 + (version.charAt(2) - 48);
      }
    } 
    catch (Throwable e) {}

    DataLine.Info info = new DataLine.Info(SourceDataLine.class, FORMAT);
    try {
      line = (SourceDataLine)AudioSystem.getLine(info);
      line.open(FORMAT, 8192);
      if (line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
        gainControl = (FloatControl)line.getControl(FloatControl.Type.MASTER_GAIN);
      }
      setVolume(255);
    } 
    catch (LineUnavailableException e) {
      line = null;
    }
  }

  @Override
  final int getClock() {

    if (line == null) {
      return 0;
    } 
    else {

      int pos = line.getFramePosition();

      if (!stopped) {

        // While playing, a position unchanged since the last call starts a timer; after 2 s
        // without progress the excess milliseconds are added, so 2500 ms stalled adds 500.
        if (pos == lastFrame) {

          // the line position has stalled; advance by the time elapsed beyond two seconds
          long millis = System.currentTimeMillis();

          if (stallStartMillis == 0) {
            stallStartMillis = millis;
          } 
          else {
            millis = millis - stallStartMillis - 2000;
            if (millis > 0) {
              pos += millis;
            }
          }
        } 
        else {
          stallStartMillis = 0;
          lastFrame = pos;
        }
      }

      return pos + frameOffset;
    }
  }

  @Override
  final void setClock(int clock) {

    position = clock;

    if (line != null) {
      // Sets frameOffset so getClock returns clock right now; a clock of 4000 at line frame 1500
      // gives an offset of 2500.
      frameOffset = position - line.getFramePosition();
    }
  }

  @Override
  public final int read() {
    return -1;
  }

  @Override
  public final void setVolume(int volume) {

    if (gainControl == null) {
      return;
    }

    double percent = volume / 255.0;

    // Maps volume 0 to 255 to decibels as 20·log10(volume/255): 255 is 0 dB, 128 about -6 dB, and
    // 0 is held at -80 dB instead of minus infinity.
    float value = (float)(Math.log(percent == 0 ? 0.0001 : percent) / Math.log(10) * 20);

    gainControl.setValue(value);
  }

  @Override
  public final void start() {
    if (line != null) {
      line.start();
      stopped = false;
    }
  }

  @Override
  public final void stop() {
    if (line != null) {
      line.stop();
      stopped = true;
    }
  }

  @Override
  public final void flush() {

    if (line == null || stopped) {
      return;
    }

    int r = readIndex;

    // Counts the bytes queued, wrapped at 64000: readIndex 63000 and writeIndex 1000 give 2000.
    int bytesWritten = writeIndex - r;

    if (bytesWritten < 0) {
      bytesWritten += 64000;
    }

    // From Java 1.4 the count is capped by line.available(), so write does not wait for room.
    if (javaVersion >= 104) {

      int available = line.available() - 2;

      if (bytesWritten >= available) {
        bytesWritten = available;
      }
    }

    if (bytesWritten <= 0) {
      return;
    }

    // Writes only the run up to the end of the ring; in the example above, 1000 bytes go now and
    // the rest on the next call.
    int maxBytes = 64000 - r;

    if (bytesWritten > maxBytes) {
      bytesWritten = maxBytes;
    }

    bytesWritten = line.write(ringBuffer, r, bytesWritten);

    // There are two bytes per sample, so position advances in samples.
    position += bytesWritten >> 1;

    r += bytesWritten;

    if (r == 64000) {
      r = 0;
    }

    readIndex = r;
  }
}
