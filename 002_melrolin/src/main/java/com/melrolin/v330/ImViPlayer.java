/*
 * Plays a compressed frame stream: open() checks a header and sizes two screen buffers, then a
 * player thread started by start() calls frameRead() in a loop, each call consuming one command or
 * one frame from the shared byte buffer. Frames are decoded as literal 15-bit pixels, skips and
 * back copies into a full-screen int buffer, paced against the frame rate, optionally blended onto
 * the screen by wipe(), handed to the parent through repaintRect(), then mirrored into the other
 * buffer so both hold the same image between frames. Audio commands go to the parent; link,
 * marker, wipe and wait commands update player state. Stream reads are serialized by m_readLock,
 * seeks requested by seek() run on the player thread before its next frame, and stop() ends
 * playback by clearing m_thread, which the loop checks each pass.
 */
package com.melrolin.v330;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class ImViPlayer implements Runnable {
    static final boolean TRACE = false;
    private static final int AUDIOFREQ = 8000;	// 8kHz audio.
    private static final int ABUFSIZE = 1024;	// audio buf size.
    /**
     * Every wipe runs in this many steps: WIPESTEPS - 1 partial steps each followed by a paint,
     * then one final copy of the whole rectangle.
     */
    private static final int WIPESTEPS = 16;

    // license string.
    public String m_licstring;
    public String m_licstring2;

    // segment.
    int	m_version;
    public int	m_width;
    public int	m_height;
    int	m_fps;
    /**
     * Counts frames consumed so far; commands do not advance it, a wait command advances it by its
     * count, and playback ends once it reaches m_nframes.
     */
    public int	m_frame;
    public int	m_nframes;

    // audio.
    int	m_audiopos;
    byte[] m_abuf;		// audio buf.
    int	m_abufhd;		// audio buf head.
    int	m_abuftl;		// audio buf tail.
    public int m_audiotype;
    
    // player/painter.
    public Thread m_thread;
    private final Object m_readLock = new Object(); // one thread reads the stream at a time
    ImViInterface m_parent;
    /**
     * Written by seek() from another thread and consumed, then cleared, by the player thread
     * inside m_readLock.
     */
    String m_seek;		// pending seek marker.
    /**
     * Row-major with m_width pixels per row as 0xRRGGBB; between frames both this buffer and
     * m_rgbBack hold the same image, and during a wipe m_rgbBack receives the new image first.
     */
    public int[] m_rgb;		// screen bitmap.
    public int[] m_rgbBack;	// screen bitmap with last image.
    int	m_x0, m_y0, m_x1, m_y1;	// limit wipe area.
    /**
     * Grows to the longest marker seen and is never shrunk; only the first m_markern bytes are
     * valid, guarded by this object's monitor in frameRead and getMarker.
     */
    byte[] m_marker = new byte[10];	// current marker.
    int m_markern;		// marker length.
    /**
     * Set to -1 after a command, 1 after a picture frame, or the count from a wait command.
     */
    int	m_wait;			// wait time (frames).
    int	m_wipe;			// one of the Wipe constants.
    int	m_wipetime;		// ms time for wipe.
    public Vector m_links;		// Vector of ImViLink.
    boolean m_magnify=true;

    // bitstream in.
    public InputStream m_in;
    /**
     * Shared by readU8 and the inline decoder in frameRead; whichever reads last must leave m_bufi
     * and m_bufn pointing at the next unread byte.
     */
    byte[] m_buf = new byte[256];
    int	m_bufi;			// current buf pos.
    int	m_bufn;			// total buf size.

    // timing/interlock.
    int	m_frametime;
    int	m_msPerFrame;
    long m_timestart, m_timepaint, m_tracet;
    /**
     * Cleared once a frame has been decoded for painting; seekToMarker sets it while it scans.
     */
    public boolean m_busy;
    /**
     * Set by open, link removal and seeks so the next picture frame is treated as covering the
     * whole screen.
     */
    boolean	m_full;			// draw/compute full image next frame.
    /**
     * Set by paintDone() from the painting side, polled and cleared by paintWait().
     */
    public boolean m_paintDone;
    public boolean m_running;

    // special wipes.
    private static final int m_wiperan[] = { 
     0, 11,  2,  6,
    14,  7,  4,  9,
    15,  1, 10,  5,
    12,  3,  8, 13,
    };

    /**
     * Identity order used in place of the permutation by the blinds wipes, so rows or columns
     * appear in sequence.
     */
    private static final int m_wipeseq[] = {
     0,  1,  2,  3,
     4,  5,  6,  7,
     8,  9, 10, 11,
    12, 13, 14, 15,
    };

    // wipe types.
    static final int WipeRight=1;
    static final int WipeLeft=2;
    static final int WipeDown=3;
    static final int WipeUp=4;
    static final int WipeCenterOutHorizontal=5;
    static final int WipeEdgesInHorizontal=6;
    static final int WipeCenterOutVertical=7;
    static final int WipeEdgesInVertical=8; 
    static final int WipeCenterOutSquare=9;
    static final int WipeEdgesInSquare=10; 
    static final int WipePushLeft=11;
    static final int WipePushRight=12;
    static final int WipePushDown=13;
    static final int WipePushUp=14;
    static final int WipeRevealUp=15;
    static final int WipeRevealUpRight=16;
    static final int WipeRevealRight=17;
    static final int WipeRevealDownRight=18;
    static final int WipeRevealDown=19;
    static final int WipeRevealDownLeft=20;
    static final int WipeRevealLeft=21;
    static final int WipeRevealUpLeft=22;
    static final int WipePixelsFast=23;
    static final int WipeBlocks=25;
    static final int WipeRandomRows=27;
    static final int WipeRandomColumns=28;
    static final int WipeCoverDown=29;
    static final int WipeCoverDownLeft=30;
    static final int WipeCoverDownRight=31;
    static final int WipeCoverLeft=32;
    static final int WipeCoverRight=33;
    static final int WipeCoverUp=34;
    static final int  WipeCoverUpLeft=35;
    static final int WipeCoverUpRight=36;
    static final int WipeVenetianBlinds=37;
    static final int WipeZoomOpen=47;
    static final int WipeZoomClose=48;
    static final int WipeVerticalBlinds=49;
    static final int WipePixels=51;		// copy random pixels (use wiperan).
    /**
     * This key, WipeAnimate and any other key without its own case in wipe() fall to the random
     * pixel wipe.
     */
    static final int WipeFade=53;
    static final int WipeAnimate=54; 
    static final int WipeCircleIn=55;
    static final int WipeCircleOut=56;
    static final int WipeDiamondIn=57;
    static final int WipeDiamondOut=58;
    static final int WipePlusIn=59;
    static final int WipePlusOut=60;
    static final int WipeWedge=61;
    static final int WipeWheel1=62;
    static final int WipeWheel2=63;
    static final int WipeWheel3=64;
    static final int WipeWheel4=65;
    static final int WipeWheel8=66; 
    static final int WipeCombHorizontal=67;
    static final int WipeCombVertical=68;

    //------------------------------------------------------------------------
    String decode(String a) {
      // Shifts every character down by one code point, e.g. 'b' becomes 'a'.
      StringBuffer b = new StringBuffer(a);
      for (int i = 0; i < b.length(); i++) {
	b.setCharAt(i, (char)(b.charAt(i) - 1));
      }
      return(b.toString());
    } 

    //------------------------------------------------------------------------
    // parse one frame from bitstream.
    boolean frameRead(boolean doPaint) throws IOException {
      // if no more frames... return false.
      if (m_frame >= m_nframes) 
        return(false);
      // Counted before the first read; the command branch undoes it so commands don't count as
      // frames.
      m_frame++;
	
      // The first value is a rectangle width, a command code offset by m_width, or zero for an
      // empty frame; with m_width 320, a value of 321 gives command code 1.
      int w = readVarUInt();
      int xc = w - m_width;		// values above the screen width are commands.
      if (xc > 0) {
        m_wait = -1;
        m_frame--;
        switch (xc) {
        case ImViInterface.ImViOpAudio:	// audio
          { 
            int k = readVarUInt();
            m_parent.audio(k);
          }
          break;
        case ImViInterface.ImViOpAudioWait:	// wait for audio
	  m_parent.audioWait();
          break;
        case ImViInterface.ImViOpLink:	// link
          {
            // Reads id, width, height, x, y, then a length-prefixed href of single bytes; a
            // repeated id replaces the earlier link.
            int id = readVarUInt();
            w = readVarUInt();
            if (w != 0) {
              int h = readVarUInt();
              int x0 = readVarUInt();
              int y0 = readVarUInt();
              int n = readVarUInt();
              StringBuffer href = new StringBuffer(n);
              for (int i = 0; i < n; i++) {
                href.append((char) readU8());
              }
              linkAdd(new ImViLink(id, href.toString(), x0, y0, w, h));
            } else {
              // zero width removes the link.
              linkDelete(id);
            }
          }
          break; 
        case ImViInterface.ImViOpMarker: // % marker
	  {
            w = readVarUInt();	// string length.
	    // Holds this object's monitor so getMarker never sees bytes and length from different
	    // markers.
	    synchronized (this) {
	      // only one mark at a time.
	      if (m_marker.length < w)
	        m_marker = new byte[w];
	      for (int i = 0; i < w; i++) {
                m_marker[i] = (byte)readU8();
              }
              m_markern = w;
	    }
          }
          break;
        case ImViInterface.ImViOpWipe: // % wipe
          // Stored for the next picture frame; wipe() clears m_wipe once used, and a forced full
          // redraw after the first frame also clears it.
          m_wipe = readU8();
          m_wipetime = readVarUInt();
          break;
        case ImViInterface.ImViOpWait: // % repeat
          w = readVarUInt();
          m_wait = w;
          // A zero wait ends playback when painting (run sees false), but during a seek scan it is
          // passed over and the call returns true.
          if (w == 0) {
            if (!doPaint)
              break;
            return(false);
          } 
          // A nonzero wait holds the current image for w frames: frame count and due time both
          // move ahead, e.g. w 5 at 100 ms per frame adds 500 ms.
          m_frame += w;
          m_frametime += w * m_msPerFrame;
          break;
        }
      } else if (w == 0) { 
        // An empty frame keeps the image and only advances the due time.
        m_frametime += m_msPerFrame;
      } else {
        m_wait = 1;
        int h = readVarUInt();
        int x0 = readVarUInt();
        int y0 = readVarUInt();
      
        if (m_full) {
          m_full = false;
          // Only the first frame after open keeps a pending wipe; other forced full redraws drop
          // it.
          if (m_frame != 1) { 
            m_wipe = 0;
          }
          x0 = y0 = 0;		// clear screen.
          w = m_width;		// screen size.
          h = m_height;		//
        }
        // The rectangle must lie inside the screen, e.g. with m_width 320, x0 300 and w 40 fails.
        if (h < 0 || x0 < 0 || y0 < 0 ||
            x0 > m_width - w || y0 > m_height - h) {
          throw new IOException("frame");
        }

        // Decoding walks the whole screen buffer, not just the rectangle; the rectangle only
        // limits painting, wiping and mirroring.
        int[] bg = m_rgb;
        int[] m_bg_left = m_rgbBack;
        int x = x0;
        int y = y0;

        // decode into data; back references before its start come from m_bg_left.
        int data[] = bg;

        // when wiping, decode into the back buffer and limit the wipe to the rect.
        if (m_wipe != 0) {
          // This box clips every copy made by wipe().
          m_x0 = x;
          m_y0 = y;
          m_x1 = x + w;
          m_y1 = y + h;
          // data is then m_rgbBack and m_bg_left is m_rgb, which still shows the previous image,
          // so back references before the start read the same image either way.
          data = m_bg_left;
          m_bg_left = bg;
        }

        int	n;
        int	p = 0;
        int	p1 = data.length;
        int k, l;
        // Local copies of the buffer position are used in the loop and written back after it.
        byte[] buf = m_buf;
        int bufi = m_bufi;
        int bufn = m_bufn;
        // Each pass handles one token: a literal pixel, a skip, or a back copy of l pixels.
        while (p < p1) {
          // keep at least 6 bytes in the buffer.
          while (bufi + 6 > bufn) {
            // Six bytes is the longest token: a code byte, a count byte, two count bytes when it
            // is 255, and two distance bytes. Unread bytes move to the front before refilling.
            if (bufi != 0) {
              bufn -= bufi;
              System.arraycopy(buf, bufi, buf, 0, bufn);
              bufi = 0;
            }
            // Reads through this.m_in on each pass, so a stream set during eof() is used on the
            // next read.
            k = this.m_in.read(buf, bufn, buf.length - bufn);
            if (k != -1) {
              bufn += k;
              continue;
            }
            // At end of stream the parent's eof() is asked to continue; if it throws, decoding
            // goes on with the bytes left, or fails with "eof" when none are left.
            try {
              m_parent.eof();
              continue;
            } catch (IOException ie) {
              if (bufn == 0) {
                throw new IOException("eof");
              }
            }
            break;
          }
          n = buf[bufi++] & 0xFF;
          if (n >= 128) {
            // if high bit set, one pixel.
            l = buf[bufi++] & 0xFF;
            // Two bytes hold a 5-5-5 colour expanded to 0xRRGGBB with the low three bits of each
            // channel zero: n 0xFF with l 0xFF gives 0xF8F8F8.
            data[p++] = (((n & 0x7C) << 17)
               | ((n & 0x03) << 14)
               | ((l & 0xE0) << 6)
               | ((l & 0x1F) << 3));
          } else {
            // low 5 bits are the count, 0 means an 8 or 16 bit count follows.
            l = n & 0x001F;
            // Counts 1 to 31 sit in the code byte; 0 means a following byte plus 32 (32 to 286),
            // and that byte being 255 means a little-endian 16-bit count plus 32.
            if (l == 0) {
              l = buf[bufi++] & 0xFF;
              if (l == 255) {
                l = (buf[bufi++] & 0xFF) +
                    ((buf[bufi++] & 0xFF) << 8);
              }
              l += 32;
            }
            // high bits give the copy distance, 0 skips unchanged pixels.
            k = n >> 5;
            // Since n is below 128 here, k is 0 to 3: 1 is distance 1, 2 means the next byte plus
            // 2, 3 means a little-endian 16-bit value plus 2.
            if (k != 0) {
              if (k == 2) {
                k = (buf[bufi++] & 0xFF) + 2;
              } else if (k == 3) {
                k = (buf[bufi++] & 0xFF) + ((buf[bufi++] & 0xFF) << 8) + 2;
              }
              if (p + l > p1) {
                throw new IOException("frame");
              }
              // A source before the buffer start wraps to the end of m_bg_left, e.g. distance 5 at
              // p 0 reads its last five pixels; such a run must lie wholly in that buffer, so l 6
              // there fails.
              k = p - k;
              if (k < 0) {
                if (k + p1 < 0 || k + l > 0) {
                  throw new IOException("frame");
                }
                System.arraycopy(m_bg_left, k + p1, data, p, l);
                p += l;
                continue;
              }
              // Copied one pixel at a time so an overlapping run repeats a pattern: distance 1
              // fills l pixels with the previous one.
              while (l-- > 0) {
                data[p++] = data[k++];
              }
              continue;
            }
            // Skipped pixels keep what the buffer already holds.
            p += l;
          }
        }
        m_bufi = bufi;
        m_bufn = bufn;

        if (doPaint) {
          // Positive d means the frame is early, e.g. due at 300 ms with the last paint at 250 ms
          // waits 50 ms; otherwise the clock restarts from now so late frames aren't hurried.
          int	d = m_frametime - (int)(m_timepaint - m_timestart);
          if (d > 0) {
            waitMs(d);
          } else {
            m_timestart = System.currentTimeMillis();
            m_frametime = 0;
          }

          m_frametime += m_msPerFrame;
          m_busy = false;

          if (m_wipe != 0) {
            // The wipe paints its own steps and ends with the new rectangle already in m_rgb.
            wipe(x, y, w, h);
          }
          // draw the new image.
          paintWait(x, y, w, h);
        }
        // Mirrors the rectangle into the other buffer so both again hold the same image for the
        // next frame's back references and wipes.
        rgbCopy(data, m_bg_left, x, y, w, h);
      }

      return(true);
    }

    /**
     * Reads under the same monitor that frameRead holds while writing the marker.
     */
    public synchronized String getMarker() {
      // atomic.
      return(new String(m_marker, 0, m_markern));
    }

    /**
     * A link with an existing id replaces the old one; that removal also sets m_full, so the next
     * picture frame redraws the whole screen.
     */
    void linkAdd(ImViLink link) {
      if (m_links == null) {
        m_links = new Vector();
      } else {
        linkDelete(link.m_id);
      }
      m_links.addElement(link);
    }

    /**
     * Removes only the first link with this id.
     */
    void linkDelete(int id) {
      if (m_links == null)
        return;
      int n = m_links.size();
      for (int i = 0; i < n; i++) {
        ImViLink x = (ImViLink) m_links.elementAt(i);
        if (x.m_id == id) {
          m_links.removeElementAt(i);
          // redraw the full image next frame.
          m_full = true; 
          return;
        }
      }
    }

    /**
     * Returns false for a bad signature or a bad fixed byte; other failures, including an fps of
     * zero in the division, are reported through the parent's error() and also return false.
     */
    public boolean open(InputStream in) {
      try {
        // The previous stream is closed and buffer indices reset before the header is read, so no
        // bytes from the old stream remain.
        if (m_in != null) {
          m_in.close();
        }
        if (m_links != null) {
          m_links.setSize(0);
        }
        m_in = in;
        m_bufi = 0;
        m_bufn = 0;
        if (readU8() != 'I' ||
            readU8() != 'M' ||
            readU8() != 'V') {
          return(false);
        } else {
          m_version = readU8() - '0';
          m_width = readU16();
          m_height = readU16();
          m_fps = readU8();
          // Integer milliseconds per frame, e.g. 15 fps gives 66.
          m_msPerFrame = 1000 / m_fps;
          m_audiotype = readU8();
          m_audiopos = 0;
          m_frame = 0;
          m_nframes = readU24();
          if (readU8() != 16) {
            return(false);
          }
          // The check byte is the low byte of width + height + frame count: 320, 240 and 1000 sum
          // to 1560, giving 24. A mismatch sets both strings from decode(); a match clears only
          // m_licstring.
          if (readU8() != ((m_width + m_height + m_nframes) & 0xFF)) {
            m_licstring = decode("Fwbmvbujpo!pomz");
            m_licstring2 = decode("xxx/jnqbujdb/dpn");
          } else { 
            m_licstring = null;
          }
          // reallocate the screen if the size has changed, and clear it to white.
          int n = m_width * m_height;
          if (m_rgb == null ||
              m_rgb.length!= n) {
            m_rgb = new int[n];
            m_rgbBack = new int[n];
          }
          int[] rgb = m_rgbBack;
          for (int i = rgb.length; i-- > 0;) {
            rgb[i] = 0x00FFFFFF;
          }
          System.arraycopy(rgb, 0, m_rgb, 0, rgb.length);
          // Forces the first frame to be treated as a full-screen redraw.
          m_full = true;
          return(true);
        }
      } catch (Exception e) {
        m_parent.error("open " + e);
        return(false);
      }
    }
    
    // signals playerthread that painting is done.
    public void paintDone() {
      // The paint end time feeds the pacing in frameRead.
      m_timepaint = System.currentTimeMillis();
      m_paintDone = true;
    }

    // blocking paint.
    void paintWait(int x, int y, int w, int h) {
      m_parent.repaintRect(x, y, w, h);
      // must time out without exception if paint is
      // too slow or hangs.
      for (int c = 500; c > 0 && !m_paintDone; c--) {
        waitMs(10);
      }
      // Cleared for the next paint whether or not the flag was seen.
      m_paintDone = false;
    }

    public ImViPlayer(ImViInterface parent) {
      m_parent = parent;
    }

    /**
     * Groups come most significant first: bytes 0x82 0x01 give (2 << 7) | 1 = 257.
     */
    private final int readVarUInt() throws IOException {
      // 7 bits per byte, high bit set if more bytes follow.
      int c = readU8();
      int r = c & 0x7F;
      while ((c & 0x80) != 0) {
        c = readU8();
        r = (r << 7) | (c & 0x7F);
      }
      return(r);
    }

    /**
     * Bytes 0x40 0x01 give 320.
     */
    private final int readU16() throws IOException {
      // little endian.
      int c = readU8() | (readU8() << 8);
      return(c);
    }

    /**
     * Also little endian, giving 0 to 16777215.
     */
    private final int readU24() throws IOException {
      int c = readU8() | (readU8() << 8) | (readU8() << 16);
      return(c);
    }

    /**
     * Refills the whole buffer when empty; at end of stream it calls the parent's eof() and reads
     * again, so an IOException from eof() is what stops reading.
     */
    public final int readU8() throws IOException {
      if (m_bufi >= m_bufn) {
        m_bufn = m_in.read(m_buf, 0, m_buf.length);
        m_bufi = 0;
        if (m_bufn == -1) {
          m_parent.eof();
          return(readU8());
        }
      }
      return(m_buf[m_bufi++] & 0x00FF);
    }

    /**
     * Copies a rectangle between two full-screen buffers at the same position, one row of w pixels
     * per screen row.
     */
    void rgbCopy(int src[], int dst[], int x, int y, int w, int h) {
      int i;
      int m_width = this.m_width;
      i = y * m_width + x;

      if (w != m_width) {
        while (h-- > 0) {
  	  System.arraycopy(src, i, dst, i, w);
          i += m_width;
        }
      } else {
        // use whole-line blit when possible.
        System.arraycopy(src, i, dst, i, h * m_width);
      }
    }
    
    /**
     * Reopens through the parent, passing null; failure becomes an IOException.
     */
    void rewind() throws IOException {
      if (!m_parent.open(null)) {
        throw new IOException("rewind");
      }
    }

    /**
     * Each pass takes m_readLock, so seeks and frame reads never overlap with other readers; the
     * thread ends when stop() or a new start() replaces m_thread, at the end of the movie, or on
     * an IOException.
     */
    public void run() {
      Thread me = Thread.currentThread();
      try {
        synchronized (m_readLock) {
          // Starting at the end restarts from the first frame.
          if (m_frame >= m_nframes) {
            rewind();
          }
          m_timestart = System.currentTimeMillis();
          m_timepaint = m_timestart;
          m_frametime = 0;
        }
        // me is compared again inside the lock because stop() may run while this thread waits for
        // it.
        while (me == m_thread) {
          synchronized (m_readLock) {
            // handle seek.
            if (me == m_thread && m_seek != null) {
              seekToMarker(m_seek);
              m_seek = null;
            }
            if (me == m_thread && !frameRead(true)) {
              // end of movie.
              synchronized (this) {
                if (m_thread == me)
                  m_thread = null;
              }
              break;
            }
          }
        }
      } catch (IOException e) {
        m_parent.error("run " + e);
      }
      // A newer thread that start() made keeps m_running set.
      synchronized (this) {
        if (m_thread == null || m_thread == me)
          m_running = false;
      }
    }
    
    /**
     * Only the latest request is kept; it takes effect before the player thread's next frame.
     */
    public void seek(String seek) {
      // done by the player thread.
      m_seek = seek;
    }

    private void seekToMarker(String seek) {
      // scan forward for the marker. if not found, rewind
      // and scan up to the current frame.
      try {
        // n1 bounds the second scan to frames before the one playing when the seek began.
        int n1 = m_frame - 1;
        m_busy = true;
        // Lets the pending paint finish; setting m_paintDone afterwards makes the next paintWait
        // return right after its repaint request.
        paintWait(0, 0, m_width, m_height);
	m_paintDone = true;
	// Cleared before each frame so only a marker inside that frame can match; the length check
	// avoids building a string for markers of another size.
	m_markern = 0;
	int slen = seek.length();
	boolean ok = false;
        for (;;) {
	  if (!frameRead(false))
	    break;
	  if (m_markern == slen &&
	      seek.equals(new String(m_marker, 0, m_markern))) {
	    ok = true;
	    break;
	  }
	  m_markern = 0;
	}
	// If the marker is not found before the end, rewind and scan from the start up to n1; if still
	// not found, playback goes on from where the scan stopped.
	if (!ok) {
	  rewind();
          for (;;) {
	    if (!frameRead(false) || m_frame >= n1)
	      break;
	    if (m_markern == slen &&
	        seek.equals(new String(m_marker, 0, m_markern))) {
	      ok = true;
	      break;
	    }
	    m_markern = 0;
	  }
	}
	// Skipped frames were decoded into the buffers but not painted, so the next picture frame
	// redraws the whole screen.
	m_full = true;
      } catch (IOException e) {
        m_parent.error("seek " + e);
      }
    }

    //------------------------------------------------------------------------

    public synchronized void start() {
      // Does nothing while a thread is set, so calling start twice runs one player.
      if (m_thread == null) {
        m_thread = new Thread(this);
        m_running = true;
        m_thread.start();
      }
    }

    public synchronized void stop() {
      // The running thread notices at its next loop check; m_running stays set until it exits.
      m_thread = null;
    }

    /**
     * Polls every 10 ms until the player thread clears m_running, so it must not be called on the
     * player thread.
     */
    public void stopWait() {
      stop();
      while (m_running) {
        waitMs(10);
      }
    }

   
    /**
     * Prints the milliseconds since the previous trace call, then the text.
     */
    public void trace(String a) {
      long x = System.currentTimeMillis();
      System.out.print("ImViPlayer: ");
      System.out.print(x - m_tracet);
      m_tracet = x;
      System.out.print(": ");
      System.out.println(a);
    }

    /**
     * An interrupt just ends the sleep early.
     */
    private final void waitMs(int ms) {
      try {
        Thread.sleep(ms);
      } catch (InterruptedException e) {
      }
    }

    /**
     * m_rgbBack holds the new image and m_rgb the old; each step copies part of the new image into
     * m_rgb and paints, and the last copy leaves the whole rectangle new.
     */
    void wipe(int x, int y, int w, int h) {
      int k;
      int i;
      int j;
      int l;
      int s;
      int ms;
      int[] bg0 = m_rgb;
      int[] bg1 = m_rgbBack;
      int key = m_wipe;
      // Cleared first so the wipe applies to one frame only.
      m_wipe = 0;
      int w0 = m_width;
      // time per step.
      int n = (m_wipetime + WIPESTEPS - 1)/ WIPESTEPS;
      // signal paint in planned intervals.
      // do partial work between each paint call.
      long t = System.currentTimeMillis();
      int m_wiperan[] = ImViPlayer.m_wiperan;
      // Step length is m_wipetime / 16 rounded up, e.g. 800 ms gives 50 ms; step s is painted
      // about s * n ms after the start, and the final copy comes after 15 * n.
      for (s = 0; s < WIPESTEPS - 1; s++) {
        switch (key) {
        case WipeVenetianBlinds:
          // The blinds wipes replace the local table for the rest of this wipe so offsets come in
          // order.
          m_wiperan = m_wipeseq;
          //fall through.
        case WipeRandomRows:
          // Step s copies every 16th row starting at offset m_wiperan[s]; only 15 offsets are
          // used, so the rows at the last offset appear with the final copy.
          i = m_wiperan[s];
          while (i < h) {
            rgbCopy(bg1, bg0, x, y + i, w, 1);
            i += 16;
          }
          break;
        case WipeVerticalBlinds:
          m_wiperan = m_wipeseq;
          //fall through.
        case WipeRandomColumns:
          i = m_wiperan[s];
          while (i < w) {
            rgbCopy(bg1, bg0, x + i, y, 1, h);
            i += 16;
          }
          break;
        case WipeCenterOutHorizontal:
          // Strips k wide move out from the centre: w 320 gives k 10, and step 3 copies columns
          // 130 to 139 and 191 to 200 from x.
          i = w / 2;
          k = (i + WIPESTEPS - 1) / WIPESTEPS;
          i = k * s;
          wipeRect(x + w/2 - i, y, k, h); 
          wipeRect(x + w/2 + i + 1, y, k, h); 
          break;
        case WipeEdgesInHorizontal:
          // At step 0 the right strip starts at x + w and is clipped away by the wipe box.
          k = (w / 2 + WIPESTEPS - 1)/ WIPESTEPS;
          i = k * s;
          wipeRect(x + i, y, k, h); // left side
          wipeRect(x + w - i, y, k, h);
          break;
        case WipeCenterOutVertical:
          i = h / 2;
          k = (i + WIPESTEPS - 1) / WIPESTEPS;
          i = k * s;
          wipeRect(x, y + h/2 - i, w, k); 
          wipeRect(x, y + h/2 + i + 1, w, k); 
          break;
        case WipeEdgesInVertical:
          k = (h/2 + WIPESTEPS - 1)/ WIPESTEPS;
          i = k * s;
          wipeRect(x, y + i, w, k);
          wipeRect(x, y + h - i, w, k);
          break;
        case WipeCenterOutSquare:
        case WipeZoomOpen:
          // A centred rectangle grows to (s + 1) / 16 of the size: w 320 at step 7 is 160 wide,
          // starting 80 in.
          i = w * (s + 1) / WIPESTEPS;
          j = h * (s + 1) / WIPESTEPS;
          wipeRect(x + (w - i) / 2, y + (h - j) / 2, i, j);
          break;
        case WipeEdgesInSquare:
          // Four bars about 1/32 of the size thick move inward by w * s / 32; the last step
          // reaches 14/32 of the way and the final copy fills the centre.
          int c = 32;
          i = w / c + 1;
          j = h / c + 1;
          k = w * s / c;
          l = h * s / c;
          wipeRect(x + k, y, i, h); // 4 sides.
          wipeRect(x + w - k, y, i, h);
          wipeRect(x, y + l, w, j);
          wipeRect(x, y + h - l, w, j);
          break;
        case WipePushRight:
        case WipeRight:
          // Plain wipes pass pull so the new image is uncovered in place; push wipes pass overlay
          // and slide the new image in.
          wipeStep(s, x, y, w, h, 1, 0, 
            key == WipeRight, key == WipePushRight);
          break;
        case WipePushLeft:
        case WipeLeft:
          wipeStep(s, x, y, w, h, -1, 0, 
            key == WipeLeft, key == WipePushLeft);
          break;
        case WipePushDown:
        case WipeDown:
          wipeStep(s, x, y, w, h, 0, 1, 
            key == WipeDown, key == WipePushDown);
          break;
        case WipePushUp:
        case WipeUp:
          wipeStep(s, x, y, w, h, 0, -1, 
            key == WipeUp, key == WipePushUp);
          break;
        // Reveal wipes pass both flags: straight ones uncover the new image in place, diagonal
        // ones copy an L of a column strip and a row strip.
        case WipeRevealUp:
          wipeStep(s, x, y, w, h, 0, -1, true, true);
          break;
        case WipeRevealUpRight:
          wipeStep(s, x, y, w, h, 1, -1, true, true);
          break;
        case WipeRevealRight:
          wipeStep(s, x, y, w, h, 1, 0, true, true);
          break;
        case WipeRevealDownRight:
          wipeStep(s, x, y, w, h, 1, 1, true, true);
          break;
        case WipeRevealDown:
          wipeStep(s, x, y, w, h, 0, 1, true, true);
          break;
        case WipeRevealDownLeft:
          wipeStep(s, x, y, w, h, -1, 1, true, true);
          break;
        case WipeRevealLeft:
          wipeStep(s, x, y, w, h, -1, 0, true, true);
          break;
        case WipeRevealUpLeft:
          wipeStep(s, x, y, w, h, -1, -1, true, true);
          break;
        // Cover wipes pass neither flag, so the new image slides in from the moving edge.
        case WipeCoverUpLeft:
          wipeStep(s, x, y, w, h, -1, -1, false, false);
          break;
        case WipeCoverDownLeft:
          wipeStep(s, x, y, w, h, -1, 1, false, false);
          break;
        case WipeCoverUpRight:
          wipeStep(s, x, y, w, h, 1, -1, false, false);
          break;
        case WipeCoverDownRight:
          wipeStep(s, x, y, w, h, 1, 1, false, false);
          break;
        case WipeCoverUp:
          wipeStep(s, x, y, w, h, 0, -1, false, false);
          break;
        case WipeCoverDown:
          wipeStep(s, x, y, w, h, 0, 1, false, false);
          break;
        case WipeCoverLeft:
          wipeStep(s, x, y, w, h, -1, 0, false, false);
          break;
        case WipeCoverRight:
          wipeStep(s, x, y, w, h, 1, 0, false, false);
          break;
        case WipeCombVertical:
          // alternate the direction for each 24 pixel column.
          l = -1;
          for (i = x; i < x + w; i += 24) {
            // Each 24-pixel strip slides on its own; the wipe box clips the last strip.
            wipeStep(s, i, y, 24, h, 0, l, false, true);
            l = -l;
          }
          break;
        case WipeCombHorizontal:
          // alternate the direction for each 24 pixel row.
          l = -1;
          for (i = y; i < y + h; i += 24) {
            wipeStep(s, x, i, w, 24, l, 0, false, true);
            l = -l;
          }
          break;
        default:
          // wipe random pixels, one per 4x4 block each step.
          l = s;
          // Blocks align to multiples of 4 on the screen; l moves on by one per block, so
          // neighbouring blocks take different pixels in the same step, and d is checked only
          // against the buffer length.
          j = y >> 2 << 2;
          while (j < y + h) {
            for (k = x >> 2 << 2; k < x + w; k += 4) {
              int x1 = m_wiperan[l];
              int d = (j + (x1 >> 2)) * w0 + k + (x1 & 3);
              if (d < bg0.length) {
                bg0[d] = bg1[d];
              }
              l = (l + 1) & 15;
            }
            j += 4;
          }
          break;
        }
        // Waits until this step's planned time, then moves the plan on by n.
        ms = (int)(t - System.currentTimeMillis());
        if (ms > 0) waitMs(ms);
        t += n;
        paintWait(x, y, w, h);
      }
      ms = (int)(t - System.currentTimeMillis());
      if (ms > 0) waitMs(ms);
      // Copies the whole rectangle so any pixels the steps missed become new.
      wipeRect(x, y, w, h);
    }

    /**
     * Source placed at 0, 0, so the new image is copied at its own position.
     */
    void wipeRect(int x, int y, int w, int h) {
      // copy the new image into the rect.
      wipeRect(m_rgbBack, m_rgb, x, y, w, h, 0, 0);
    }

    /**
     * Copies from src treated as a full-screen image with its top-left at srcx, srcy, into dst
     * over the target rect clipped to the wipe box and to the placed image; with m_width 320, srcx
     * -240 and target 0..80, src column 240 lands in dst column 0. An empty clipped area copies
     * nothing.
     */
    void wipeRect(int[] src, int[] dst, int tgtx, int tgty, 
      int w, int h, int srcx, int srcy) {
      // copy the target rect, clipped to the wipe area and to the
      // source image placed at srcx, srcy.
      int w0 = m_width;
      int h0 = m_height;
      int dx = 0;
      int dy = 0;
      int x1 = tgtx + w;
      int y1 = tgty + h;

      // check local wipe limit box.
      if (tgtx < m_x0) tgtx = m_x0;
      if (x1 > m_x1) x1 = m_x1;
      if (tgty < m_y0) tgty = m_y0;
      if (y1 > m_y1) y1 = m_y1;

      // limit to the placed source image.
      int srcx1 = srcx + w0;
      int srcy1 = srcy + h0;
      if (srcx < tgtx) {
        dx = tgtx - srcx;
        srcx = tgtx;
      }
      if (srcx1 > x1) {
        srcx1 = x1;
      }
      if (srcy < tgty) {
        dy = tgty - srcy;
        srcy = tgty;
      }
      if (srcy1 > y1) {
        srcy1 = y1;
      }
      w = srcx1 - srcx;
      if (w <= 0 || srcy >= srcy1) {
        return;
      }
      // i indexes the first copied source pixel, k its destination; both step by a full screen
      // row.
      int i = dy * w0 + dx;
      int k = srcy * w0 + srcx;
      while (srcy < srcy1) {
        System.arraycopy(src, i, dst, k, w);
        i += w0;
        k += w0;
        srcy++;
      }
    }
    
    // one wipe step moving in direction srcxi, srcyi.
    private 
    final void wipeStep(int s, int x, int y, int w, int h, 
      int srcxi, int srcyi, 
      boolean pull, boolean overlay) {
      // For step s the moving edge has covered (s + 1) / 16 of the width or height: k and l are
      // the copied size, x1, y1 its corner on the side the motion starts from, and x3, y3 where
      // the new image is placed so its far edge meets the moving edge.
      int k, l;
      int x1;
      int y1;
      int x3;
      int y3;
      if (srcxi == 0) {
        // keep x/w.
        x1 = x;
        k = w;
        x3 = 0;
      } else {
        // E.g. w 320 at step 3 moving right: k 80, copy to x..x+80, and x3 -240 so the image's
        // last 80 columns show.
        l = s + 1;
        k = w * l / WIPESTEPS;
        if (srcxi > 0) {
          x1 = x;
          x3 = k - w;
        } else {
          x1 = x + w - k;
          x3 = w - k;
        }
      }
      if (srcyi == 0) {
        // keep y/h.
        y1 = y;
        l = h;
        y3 = 0;
      } else {
        // s is bumped here so l uses s + 1, matching the horizontal case.
        s += 1;
        l = h * s / WIPESTEPS;
        if (srcyi > 0) {
          y1 = y;
          y3 = l - h;
        } else {
          y1 = y + h - l;
          y3 = h - l;
        }
      }
      if (overlay) {
        // Only diagonal reveals split: they copy a column strip k wide and a row strip l tall,
        // forming an L, and skip the copy below.
        boolean split = pull && srcxi != 0 && srcyi != 0;
        if (split) {
          if (srcxi > 0) {
            wipeRect(x, y, k, h); // left.
          } else {
            wipeRect(x1, y, k, h); // right.
          }
          if (srcyi > 0) {
            wipeRect(x, y, w, l); // top.
          } else {
            wipeRect(x, y1, w, l); // bot.
          }
        }
        // two sides have been copied.
        if (split) return;
      }
      // Pulled wipes keep the new image at its own place, so the moving rectangle uncovers it
      // instead of sliding it.
      if (pull) {
        // reveal-type.
        x3 = 0;
        y3 = 0;
      } 
      wipeRect(m_rgbBack, m_rgb, x1, y1, k, l, x3, y3);
    }
}
