package com.melrolin.midp200;

import com.melrolin.v330.ImViPlayer;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Audio for MIDP 2.00
 */
public class ImpMidpAudio
extends InputStream
{
  static final boolean TRACE = false;
  static final int AUDIOFREQ = 8000; // sample rate
  static final boolean WAV = false;
  /**
   * The media player reads this object as an AMR stream, one byte per read() taken from the video
   * stream.
   */
  static final String AUDIOTYPE = "audio/amr";
  static final int BPS = 1;

  byte[] m_abuf = new byte[44]; // header
  int m_abufhd;
  int m_abuftl;
  Player m_mplayer;
  int m_ns; // number of samples
  ImViPlayer m_player;
  long m_tracet;

  /**
   * Play audio. This function does not return until all samples
   * have been read by the media player.
   */
  public void play(ImViPlayer player, int ns)
  throws IOException {
    m_player = player;
    m_ns = ns;
    m_abufhd = 0;
    m_abuftl = 0;
    try {
      Player c = Manager.createPlayer(this, AUDIOTYPE);
      c.prefetch(); 
      // prefetch can start the previous sound, so it must finish and close before the new one
      // starts.
      soundWait(); // immediately after prefetch
      c.start();
      m_mplayer = c;
      // Blocks until the media player has read all ns bytes, keeping the video stream position in
      // step.
      while (m_ns != 0 && c.getState() == Player.STARTED)
          waitMs(10);
    } catch (Exception e) {
      System.out.println(e);
    }
    // Skip any audio bytes the media player did not read, keeping the video stream in step.
    while (m_ns != 0)
      read();
  }

  // write little-endian integers
  private void put(int n) {
    m_abuf[m_abuftl++] = (byte)n;
  }

  private void put2(int n) {
    put(n & 0xFF); 
    put(n >>> 8);
  }

  private void put4(int n) {
    put2(n & 0xFFFF);
    put2(n >>> 16);
  }

  /**
   * Read method (reads one byte and returns it).
   */
  public int read()
  throws IOException {
    // Returning -1 after ns bytes ends the audio stream without reading into the following video
    // data.
    if (m_ns != 0) {
      m_ns--;
      return m_player.readU8();
    }
    return -1;
  }

  /**
   * Wait for any current sound to stop playing.
   * Note: prefetch() can start play of the previous sound,
   * therefore play() should call this function immediately 
   * after prefetch() and before start().
   */
  void soundWait() {
    if (m_mplayer != null) {
      for (;;) {
        if (m_mplayer.getState() != Player.STARTED)
          break;
        waitMs(50);
      }
      m_mplayer.close();
      m_mplayer = null;
    }
  }

  /**
   * Display trace message.
   */   
  void trace(String msg) {
   m_player.trace("ImpMidpAudio: "+msg);
  }

  /**
   * Test wait.
   */
  private final void waitMs(int ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {}
  }
}
