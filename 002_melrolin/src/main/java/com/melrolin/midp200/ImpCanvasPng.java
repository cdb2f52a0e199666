package com.melrolin.midp200;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Player for Melrolin video format.
 */
class ImpCanvasPng extends Canvas implements Runnable {
  /**
   * Audio sample rate; audio is skipped in blocks of 320 samples of 65 bytes each.
   */
  private static final int AUDIOFREQ = 8000;
  private static final int CWIDTH = 5; // cursor size
  /**
   * Half the cursor arm length, 2 for a size of 5.
   */
  private static final int CHALF = (CWIDTH-1)>>1;
  private static final int CMOVE = 2;
  /**
   * Fixed header length copied from the first frame into later non-PNG frames.
   */
  private static final int JHDRSIZE = 44+579; // header size of non-PNG frames
  private static final boolean TRACE = false;
  private static final boolean TRACE0 = false;

  int m_audiopos; // current position (samples)
  int m_audiotype; // audio type 0=none
  private byte[] m_buf; // buffer for reading frame
  private boolean m_clear;
  private static boolean m_cursorEnabled;
  int m_cx, m_cy; // cursor position
  String m_filename;
  int m_fps; // actual frames per second
  private int m_frame; // current frame number
  private int m_frametime; // target time for current frame.
  private int m_height;
  private int m_hdrsize;
  private InputStream m_in;
  private int m_msPerFrame;
  private int m_nframes;
  private Image m_offscreen;
  private Graphics m_offscreeng;
  private Thread m_thread;
  private final Object m_readLock = new Object(); // one thread reads the stream at a time
  private long m_timepaint;
  private long m_timestart; // system time of first frame
  private String m_trace;
  private int m_width;
  private int m_version;
  private int m_x;
  private int m_y;

  /**
   * Destroy this object.
   */
  void destroy() {
    stop();
    if (m_in != null) {
      try {
        m_in.close();
      } catch (IOException e) {}
      m_in = null;
    }
  }

  /**
   * Read the next frame and draw it on the offscreen image.
   * @return false at the end or on a pause.
   */
   private final boolean frameRead() throws IOException {
    int i, n;
    m_frame++;
    if (m_frame > m_nframes)
      return false; // at end
    // A value above the video width cannot be a frame width, so it marks a repeat; the next value
    // is the repeat count, with 0 meaning pause.
    if ((n = readVarUInt()) > m_width) {
      // repeat current frame
      n = readVarUInt();
      if (n == 0) { // pause
        waitMs(20);
        return false;
      }
      m_frametime += n * m_msPerFrame;
    } else if (n == 0) {
      return true; // audio
    } else {
      // video frame: n is the width
      int h = readVarUInt();
      int x = readVarUInt();
      int y = readVarUInt();
      int buflen = readU24();
      int bufdata = 0;
      // Later frames omit the header; the first frame's header stays at the start of m_buf and
      // only the size fields are patched.
      if (m_frame > 1) {
        // reuse the header of the first frame
        bufdata = m_hdrsize;
        buflen += m_hdrsize;
        if (m_buf[0] == (byte)0x89) {
          sethilo(16, n, 4); // width
          sethilo(20, h, 4); // height
          // The IHDR CRC changes with width and height, so it is read from the stream and counts
          // as part of the header already in place.
          for (i = 29; i <= 32; i++)
            m_buf[i] = (byte)readU8(); // IHDR CRC
          buflen -= 4;
        } else {
          sethilo(163, h*8, 2); // height
          sethilo(165, n*8, 2);  // width
        }
      }
      // Grow the buffer only when the frame is larger; when growing keep the stored header.
      if (m_buf == null || buflen > m_buf.length) {
        if (bufdata == 0)
          m_buf = new byte[buflen];
        else {
          // Extend buffer, keeping the header
          byte[] buf = new byte[buflen];
          System.arraycopy(m_buf, 0, buf, 0, m_hdrsize);
          m_buf = buf;
        }
      }
      while (bufdata < buflen) {
        i = m_in.read(m_buf, bufdata, buflen-bufdata);
        if (i == -1)
          throw new IOException();
        bufdata += i;
      }
      if (m_frame == 1) {
        if (m_buf[0] == (byte)0x89) {
          // PNG: header includes the PLTE chunk, if present
          if (m_buf[37] == 'P' && m_buf[38] == 'L')
            m_hdrsize = 45 + (((m_buf[35]&0xFF)<<8)+(m_buf[36]&0xFF));
          else
            m_hdrsize = 33; // header up to and including IHDR
        } else {
          m_hdrsize = JHDRSIZE;
        }
      }
      if (m_hdrsize == JHDRSIZE) {
        // sizes and position are in units of 8 pixels
        n *= 8;
        h *= 8;
        x *= 8;
        y *= 8;
      }
      Image image = Image.createImage(m_buf, 0, buflen);
      if (m_audiotype != 0) {
        // skip the audio up to this frame, in whole blocks of 320 samples
        i = ((m_frame*AUDIOFREQ)/m_fps) - m_audiopos;
        i = (i+320-1)/320*320;
        m_audiopos += i;
        i /= 320; // blocks
        m_in.skip(i*65); // 65 bytes per block
      }
      // Time left before this frame is due, measured from the last paint; when late, the clock
      // restarts instead of racing to catch up.
      i = m_frametime - (int)(m_timepaint-m_timestart);
      if (i > 0)
        waitMs(i);
      else {
        m_timestart = System.currentTimeMillis(); // not catching up
        m_frametime = 0;
      }
      m_offscreeng.drawImage(image, x, y, Graphics.TOP|Graphics.LEFT);
      // Only the changed region is repainted, offset by where the video sits on the canvas.
      repaint(m_x+x, m_y+y, n, h);
      image = null;
      m_frametime += m_msPerFrame;
      return true;
    }
    return true;
  }

  /**
   * Handle hidden state.
   */
  protected void hideNotify() {
    stop();
  }

  /**
   * Support cursor moves using keys.
   */
  protected void keyPressed(int keyCode) {
    if (m_cursorEnabled) {
      int cx = m_cx;
      int cy = m_cy;
      int action = getGameAction(keyCode);
      switch (action) {
      case Canvas.UP:
        cy -= CMOVE;
        break;
      case Canvas.DOWN:
        cy += CMOVE;
        break;
      case Canvas.LEFT:
        cx -= CMOVE;
        break;
      case Canvas.RIGHT:
        cx += CMOVE;
        break;
      }
      if (m_cx != cx || m_cy != cy) {
        // cursor moved: refresh
        m_cx = cx;
        m_cy = cy;
        repaint(cx-CHALF-CMOVE, cy-CHALF-CMOVE, CWIDTH*2, 
          CWIDTH*2);
      }
    }
    // Any key also restarts playback when the thread has stopped.
    start();
  }

  /**
   * See keyPressed.
   */
  protected void keyRepeated(int keyCode) {
    keyPressed(keyCode);
  }

  /**
   * Start a new screen.
   */
  void open(String filename) {
    m_filename = filename;
    // the open is completed when the player thread runs
  }

  /**
   * Complete the open.
   * @return true if successful open.
   */
  private boolean completeOpen(String filename) {
    m_filename = filename;
    m_offscreen = null;
    try {
      if (filename.startsWith("/")) {
        // resource in the archive
        if (m_in != null) {
          m_in.close();
          m_in = null;
        }
        m_in = getClass().getResourceAsStream(filename);
        if (m_in == null)
          return false;
      }
      // Stream must start with "IMV", a version digit, 16-bit width and height, fps, audio type,
      // 24-bit frame count and two more bytes.
      if (readU8() != 'I' || readU8() != 'M' || readU8() != 'V')
        return false;
      m_version = readU8()-'0';
      m_width = readU16();
      m_height = readU16();
      m_x = (getWidth() - m_width) >> 1;  
      if (m_x < 0)
        m_x = 0;
      // 12 pixels are kept free at the bottom when centring.
      m_y = (getHeight()-12 - m_height) >> 1;
      if (m_y < 0)
        m_y = 0;
      m_fps = readU8();
      // An fps of 0 throws here and the open fails through the catch below.
      m_msPerFrame = 1000/m_fps;
      m_audiotype = readU8();
      m_audiopos = 0;
      m_frame = 0;
      m_nframes = readU24();
      readU8(); // two header bytes not used here
      readU8();
      m_offscreen = Image.createImage(m_width, m_height);
      m_offscreeng = m_offscreen.getGraphics();
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Paint the offscreen frame and the cursor.
   */
  protected void paint(Graphics g) {
    if (m_clear) {
      // not starting yet: display something
      g.setColor(255, 255, 255); // white background
      g.fillRect(0, 0, getWidth(), getHeight());
      g.drawString("Loading", 0, CWIDTH*2, g.TOP|g.LEFT);
      m_clear = false;
    }
    if (m_offscreen == null) 
      return; // not started yet
    g.drawImage(m_offscreen, m_x, m_y, g.TOP|g.LEFT);
    if (m_cursorEnabled) {
      g.setColor(0, 0, 0);
      g.drawRect(m_cx-CHALF, m_cy, CWIDTH, 1);
      g.drawRect(m_cx, m_cy-CHALF, 1, CWIDTH);
    }
    m_timepaint = System.currentTimeMillis();
  }

  // utilities
  private final int readVarUInt() throws IOException {
    // Variable length number, 7 bits per byte, most significant first, high bit meaning another
    // byte follows; 0x81 0x00 gives 128.
    int i = readU8();
    int n = i&0x7F;
    while ((i&0x80) != 0) {
      n = (n<<7) | ((i=readU8())&0x7F);
    }
    return n;
  }

  private final int readU16() throws IOException {
    // Multi-byte values are little-endian.
    return readU8() | (readU8()<<8);
  }

  private final int readU24() throws IOException {
    return readU8() | (readU8()<<8) | (readU8()<<16);
  }

  private final int readU8() throws IOException {
    int b = m_in.read();
    if (b == -1)
      throw new IOException("eof");
    return b;
  }

  /**
   * Normal run as thread.
   */
  public void run() {
    // Reopens only when there is no stream or the last frame was reached; otherwise a restarted
    // thread continues where the previous one stopped.
    Thread th = Thread.currentThread();
    synchronized (m_readLock) {
      if ((m_in == null || m_frame >= m_nframes) 
        && !completeOpen(m_filename)) {
        System.out.println("Cannot open "+m_filename);
        return;
      }
      m_timestart = System.currentTimeMillis();
      m_timepaint = m_timestart; // avoid waiting initially
      m_frametime = 0;
    }
    try {
      for (;;) {
        synchronized (m_readLock) {
          // stop() and start() swap m_thread, so an older thread exits at its next frame.
          if (th != m_thread)
            return; // stopped or replaced by another thread
          if (!frameRead())
            break;
        }
      }
      // Clearing m_thread at the natural end lets start() create a new thread.
      synchronized (this) {
        if (m_thread == th)
          m_thread = null; // termination of thread
      }
    } catch (IOException e) {
    }
  }

  private void sethilo(int pos, int n, int cb) {
    while (cb-- != 0) {
      // Writes n big-endian in cb bytes from pos.
      m_buf[pos+cb] = (byte)n;
      n >>= 8;
    }
  }

  /**
   * Handle show() event.
   */
  protected void showNotify() {
    m_clear = true;
    start();
  }

  /**
   * Start the player.
   */
  synchronized void start() {
    if (m_thread == null) {
      m_thread = new Thread(this);
      m_thread.start();
    }
  }

  /**
   * Stop the player.
   */
  synchronized void stop() {
    // The running thread sees the change and exits; nothing is interrupted.
    m_thread = null;
  }

  /**
   * Display trace message.
   */   
  void trace(String msg) {
    System.out.print("VideoCanvas: ");
    System.out.println(msg);
    m_trace = msg;
  }

  // utilities
  private final void waitMs(int ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {}
  }
}
