/*
 * Plays an IMV stream in an applet. open reads the stream header and the first frame. start then
 * runs two threads on this one Runnable: a decode thread fills a 20-slot ring with frame images
 * and feeds audio samples, and a display thread draws them on a timer or on the audio clock.
 * decodeIndex is the next slot to fill and displayIndex the next to show; equal indexes mean
 * empty, and readFrame stops one short of displayIndex, so at most 19 frames wait. Frames are
 * drawn into the off-screen displayImage and handed to paint through frameReady, and stop waits
 * for both threads to end.
 */
package com.melrolin.misc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;

public class ImVideoApplet extends VideoPlayerBase implements Runnable {

  private static final int FRAME_COUNT = 20;

  /**
   * Per-slot byte buffers are reused on each pass of the ring, and the first bytes of slot 0 hold
   * the header that later frames copy in front of their own data.
   */
  byte[][] frameData = new byte[FRAME_COUNT][];
  /**
   * Holds images waiting to be shown; showFrame takes each one out of its slot before drawing it.
   */
  Image[] frames = new Image[FRAME_COUNT];
  /**
   * Gives where each frame goes in displayImage; a width of 0 marks a record with no picture,
   * which still takes its turn in the ring.
   */
  Rectangle[] frameRects = new Rectangle[FRAME_COUNT];

  Image displayImage;
  Thread displayThread;
  Thread decodeThread;
  /**
   * Starts at -1 in open, so showing the first frame makes it 0; run uses it to continue the
   * playback clock after a restart.
   */
  int framesShown;

  int height;
  int width;
  int displayIndex;
  int decodeIndex;
  boolean holdFrame;
  /**
   * Set by showFrame when it requests a repaint and cleared by paint, so the display thread can
   * wait until the last frame has reached the screen.
   */
  boolean frameReady;

  String message;
  UrlAudioStream input;
  URL sourceUrl;

  boolean playing;
  boolean decodeRunning;
  /**
   * Cleared by the display loop when a frame was not painted in time; showFrame then leaves
   * frameReady false, so later frames no longer wait for paint.
   */
  boolean decodeOk;

  /**
   * Holds the length of the shared header in format 8; it is worked out from the frame just read
   * and used for the next one.
   */
  int headerSize;
  int audioBits;

  boolean pngFormat;
  int frameRate, frameCount, frameIndex;
  /**
   * headerOffset counts header bytes: 14 for the fixed fields, plus one when the variant carries a
   * check byte.
   */
  int variant, formatVersion, headerOffset;
  Dimension frameSize;
  AudioDecoder audio;
  int samplesWritten;
  boolean noRepaint;
  /**
   * Stores the Java version as major*100+minor, and stays 0 if the property cannot be parsed,
   * which selects the oldest code paths.
   */
  int javaVersion;

  @Override
  final void close() {
    if (input != null) {
      input.close();
      input = null;
    }
  }

  /**
   * Both threads are stopped before the input is closed, so the decoder is not reading from a
   * stream being closed.
   */
  @Override
  public final void destroy() {
    stop();
    close();
    if (audio != null) {
      audio.release();
      audio = null;
    }
    resetFrames();
    if (displayImage != null) {
      displayImage.flush();
      displayImage = null;
    }
  }

  private final void logError(String message) {
    System.out.println("ImVideo Error: " + message);
  }

  /**
   * Reads the next frame through readFrame, then the audio samples that go with it, and returns
   * false at the end of the stream or on a read error.
   */
  private final boolean decodeAudio() {

    boolean frameRead;

    try {
      frameRead = readFrame();
    } 
    catch (IOException e) {
      logError("frameRead " + e.getMessage());
      frameRead = false;
    }

    if (!frameRead) {
      return false;
    }

    switch (audioBits) {
    case 0:
      break;

    default:
      int audioIndex = frameIndex + 1;
      // Takes the samples due by the end of this frame at 8000 per second, less those already
      // written, rounded up to a multiple of 320. At 15 fps the first three frames get 640, 640
      // and 320 samples (533, 1066 and 1600 due), so the samples written never fall behind the
      // frame time.
      int samples = (audioIndex * 8000 / frameRate - samplesWritten + 319) / 320 * 320;
      samplesWritten += samples;
      try {
        switch (audioBits) {
        case 1:
          audio.decodeStream(input, samples);
          break;
        case 8:
          audio.readMulawStream(input, samples);
          break;
        case 16:
          audio.readPcmStream(input, samples);
          break;
        }
      } 
      catch (IOException e) {
        // A read error on the final frame's audio is tolerated, so a stream whose audio ends short
        // still counts its last frame as read.
        if (audioIndex != frameCount) {
          logError("frameRead " + e.getMessage());
          frameRead = false;
        }
      }
    }

    return frameRead;
  }

  /**
   * Shows the next frame from the ring, waiting while the ring is empty; returns false when
   * playback stops or the decoder has ended with nothing left, and true otherwise.
   */
  private final boolean showFrame() {

    int displayIndex = this.displayIndex;

    while (displayIndex == decodeIndex) {
      if (!playing) {
        return false;
      }
      if (decodeThread == null) {
        // the decode thread has ended, so no further frame will arrive
        return false;
      }
      pause(10);
    }

    // Recreates the off-screen image when the video size has changed; if createImage gives null,
    // the method returns true without advancing, so the frame stays queued.
    if (displayImage == null || displayImage.getWidth(null) != width
        || displayImage.getHeight(null) != height) {
      if (width > 0 && height > 0) {
        displayImage = createImage(width, height);
        if (displayImage == null) {
          return true;
        }
      }
    }

    Rectangle rect = frameRects[displayIndex];

    // A zero width means the record had no picture; the slot is still consumed and counted below.
    if (rect.width != 0) {

      Image im = frames[displayIndex];

      if (im == null) {
        return false;
      }

      frames[displayIndex] = null;

      // For ImageObserver the bits in 0xe0 are ALLBITS, ERROR and ABORT, so this polls every 1 ms
      // until the image is fully decoded or has failed.
      int result = Toolkit.getDefaultToolkit().checkImage(im, -1, -1, null);

      while ((result & 0xe0) == 0) {
        pause(1);
        result = Toolkit.getDefaultToolkit().checkImage(im, -1, -1, null);
      }

      Graphics g = displayImage.getGraphics();
      g.drawImage(im, rect.x, rect.y, null);
      g.dispose();
      im.flush();

      if (!noRepaint) {

        frameReady = decodeOk;

        // When the component size differs from the video size, paint scales the whole image, so
        // everything is repainted; otherwise only the frame's rectangle is.
        if (frameSize.width != width || frameSize.height != height) {
          repaint();
        } else {
          repaint(rect.x, rect.y, rect.width, rect.height);
        }
      }
    }

    // The index is advanced in a local copy and published once, so the decode thread never sees a
    // value of 20.
    if (++displayIndex == FRAME_COUNT) {
      displayIndex = 0;
    }
  
    this.displayIndex = displayIndex;

    framesShown++;

    return true;
  }

  /**
   * Used when javaVersion is below 101; feeds the bytes through ByteImageSource, with the jpeg
   * flag set for every format except 8.
   */
  private final Image createImageFromStream(byte[] data, int size) {
    ByteImageSource source = new ByteImageSource(sourceUrl);
    source.jpeg = formatVersion != 8;
    source.data = new ByteArrayInputStream(data, 0, size);
    return Toolkit.getDefaultToolkit().createImage(source);
  }

  private final Image createImageFromBytes(byte[] data, int size) {
    return Toolkit.getDefaultToolkit().createImage(data, 0, size);
  }

  /**
   * Reads one frame record into the slot at decodeIndex and starts decoding its image. Returns
   * false once frameCount frames have been read, or if playback stops while the ring is full. A
   * record is a varint width, then (for a picture) varint height, x and y and a 24-bit body size.
   */
  private final boolean readFrame() throws IOException {

    if (++frameIndex >= frameCount) {
      // The increment is undone so frameIndex stays on the last frame and repeated calls keep
      // returning false.
      frameIndex--;
      return false;
    }

    int index = decodeIndex + 1;

    if (index == FRAME_COUNT) {
      index = 0;
    }

    // The ring is full when the next slot is the one being shown, so this waits for the display
    // thread to free it.
    while (displayIndex == index) {
      if (!isPlaying()) {
        return false;
      }
      pause(100);
    }

    Rectangle rect = frameRects[decodeIndex];

    rect.width = readVarInt();

    // a width beyond the video width marks a frame without image; its extra value is skipped
 
    if (rect.width > width) {
      rect.width = 0;
      readVarInt();
    } else if (rect.width != 0) {

      rect.height = readVarInt();
      rect.x = readVarInt();
      rect.y = readVarInt();

      int size = readInt24();

      int from;
    
      if (formatVersion == 8) {
        from = headerSize;
      } else {
        // Outside format 8, positions and sizes are stored in units of 8 pixels, so a width of 20
        // becomes 160.
        rect.x <<= 3;
        rect.y <<= 3;
        rect.width <<= 3;
        rect.height <<= 3;
        // other formats share a fixed-size header taken from the first frame
        from = 623;
      }

      int headerLength = from;

      // The first frame carries its own header and is read whole. Later frames read only the body
      // after the header, so size grows to header plus body.
      if (frameIndex == 0) {
        from = 0;
      } else {
        size += from;
      }

      // Later frames need the first frame's buffer, at least headerLength long, to copy the header
      // from.
      if (from != 0 && (frameData[0] == null || frameData[0].length < headerLength)) {
        throw new IOException("format");
      }

      byte[] data = frameData[decodeIndex];
      
      // The slot's buffer is reused. When the new frame is larger, only the header part is copied,
      // because the body is read over the rest.
      if (data == null) {
        data = new byte[size];
        frameData[decodeIndex] = data;
        if (from != 0) {
          System.arraycopy(frameData[0], 0, data, 0, headerLength);
        }
      } else if (size > data.length) {
        byte[] temp = new byte[size];
        System.arraycopy(data, 0, temp, 0, headerLength);
        data = temp;
        frameData[decodeIndex] = temp;
      }

      // When pngFormat is set, frames after the first take four header bytes at offsets 29 to 32
      // from the stream ahead of the body, so the body read is four bytes shorter.
      if (from != 0 && pngFormat) {
        for (int pos = 29; pos <= 32; pos++) {
          data[pos] = (byte)input.read();
        }
        size -= 4;
      }

      // InputStream.read may return fewer bytes than asked, so reading continues until the whole
      // frame is in.
      while (from < size) {
        int count = input.read(data, from, size - from);
        if (count == -1) {
          throw new IOException("eof");
        }
        from += count;
      }

      if (formatVersion == 8) {
        if (data.length < 1) {
          throw new IOException("format");
        }
        // A first byte of -119 sets pngFormat and writes the frame size at offsets 16 and 20.
        // headerSize becomes 33, or 45 plus the 16-bit length in bytes 35 and 36 when bytes 37 and
        // 38 are 'P','L' (a length of 768 gives 813).
        if (data[0] == -119) {
          if (data.length < 39) {
            throw new IOException("format");
          }
          pngFormat = true;
          writeLittleEndian(data, 16, rect.width, 4);
          writeLittleEndian(data, 20, rect.height, 4);
          if (data[37] == 'P' && data[38] == 'L') {
            headerSize = 45 + ((data[35] & 0xff) << 8) + (data[36] & 0xff);
          } else {
            headerSize = 33;
          }
        } else {
          // Otherwise the header is 792 bytes; the size is stored low byte first at offsets 6 to 9
          // and copied to 786 to 789, so a width of 320 gives bytes 0x40, 0x01.
          if (data.length < 792) {
            throw new IOException("format");
          }
          headerSize = 792;
          data[6] = (byte) rect.width;
          data[7] = (byte) (rect.width >> 8);
          data[8] = (byte) rect.height;
          data[9] = (byte) (rect.height >> 8);
          System.arraycopy(data, 6, data, headerSize - 6, 4);
        }
      } else {
        if (data.length < 167) {
          throw new IOException("format");
        }
        // Height and width are written as two-byte values, most significant byte first.
        writeLittleEndian(data, 163, rect.height, 2);
        writeLittleEndian(data, 165, rect.width, 2);
      }

      Image im;

      // A value of 101 means Java 1.1; from there Toolkit decodes the byte array directly.
      if (javaVersion >= 101) {
        im = createImageFromBytes(data, size);
      } else {
        im = createImageFromStream(data, size);
      }

      // Starts decoding at once, so by the time showFrame checks the image it is often already
      // complete.
      Toolkit.getDefaultToolkit().prepareImage(im, -1, -1, null);

      frames[decodeIndex] = im;
    }

    // decodeIndex is published last, so showFrame only sees the slot once its rectangle and image
    // are set.
    decodeIndex = index;

    return true;
  }

  /**
   * Gives each ring slot a reusable Rectangle and reads the Java version; if parsing throws,
   * javaVersion stays 0.
   */
  public ImVideoApplet() {

    for (int i = 0; i < FRAME_COUNT; i++) {
      frameRects[i] = new Rectangle();
    }

    try {
      String version = System.getProperty("java.version");
      // For "1.8.0" the first dot is at index 1, which gives 1*100+8 = 108.
      if (version.indexOf('.') == 1) {
        javaVersion = (version.charAt(0) - 48) * 100 + (version.charAt(2) - 48);
      }
      // From Java 9 on the leading "1." is gone: "17.0.2" counts as 1.17.
      if (version.indexOf('.') != 1) {
        javaVersion = 100 + Integer.parseInt(version.split("\\D")[0]);
      }
    } 
    catch (Throwable e) {
    }
  }

  @Override
  public final void init() {

    String file = getParameter("FILE");

    if (file != null) {
      if (!open(getCodeBase(), file)) {
        logError("could not open " + file);
      }
    } 
  }

  @Override
  public final boolean isPlaying() {
    return displayThread != null;
  }

  @Override
  public final Dimension minimumSize() {
    return preferredSize();
  }

  /**
   * Opens the file relative to codeBase, adding ".imv" if missing. It stops playback, resets the
   * ring, then reads the header and shows the first frame. Any read error returns false and leaves
   * sourceUrl null, so start does nothing.
   */
  @Override
  public final boolean open(URL codeBase, String imvFilename) {

    decodeOk = true;

    if (!imvFilename.endsWith(".imv")) {
      imvFilename += ".imv";
    }

    try {

      stop();

      frameIndex = -1;
      framesShown = -1;
      pngFormat = false;

      resetFrames();

      for (int i = 0; i < FRAME_COUNT; i++) {
        frameData[i] = null;
      }

      close();

      sourceUrl = new URL(codeBase, imvFilename);

      input = new UrlAudioStream();

      input.open(sourceUrl);

      // The header is "IMV", a variant digit 0 to 2, width and height as 16-bit little-endian
      // values, frame rate, audio bits, a 24-bit frame count and a format byte: 14 bytes in all.
      if (readByte() != 'I' || readByte() != 'M' || readByte() != 'V') {
        throw new IOException();
      }

      variant = readByte() - '0';

      if (variant < 0 || variant > 2) {
        throw new IOException();
      }

      width = readShort();

      height = readShort();

      frameSize = null;
      frameRate = readByte();

      audioBits = readByte();

      frameCount = readInt24();

      formatVersion = readByte();

      message = null;

      headerOffset = 14;

      if (variant >= 1) {
        String text = "xxx/jnqbujdb/dpn";
        int check = readByte();
        headerOffset++;
        // Variants 1 and 2 carry a check byte equal to the low byte of width+height+frameCount;
        // 320+240+100 = 660 gives 148. On a mismatch, message is built from the fixed text and
        // paint draws it over the video.
        if (check != ((width + height + frameCount) & 0xff)) {
          message = "";
          for (int i = 0; i < text.length(); i++) {
            message += (char)(text.charAt(i) - 1);
          }
        }
      }

      resize(width, height);

      if (audioBits != 0) {

        samplesWritten = 0;

        if (audio == null) {

          String audioClass;

          // Up to Java 1.2 SunAudioStream is loaded; later versions load T and fall back to
          // SunAudioStream if T cannot be created.
          if (javaVersion <= 102) {
            audioClass = "com.melrolin.misc.SunAudioStream";
          } else {
            audioClass = "com.melrolin.misc.T";
          }

          try {
            Class<?> type = Class.forName(audioClass);
            audio = (AudioDecoder)type.newInstance();
          } 
          catch (Throwable e) {
            if (audioClass == "com.melrolin.misc.T") {
              try {
                Class<?> type = Class.forName("com.melrolin.misc.SunAudioStream");
                audio = (AudioDecoder)type.newInstance();
              } 
              catch (Throwable e2) {
                logError(e2.getMessage());
              }
            } else {
              logError(e.getMessage());
            }
          }
        } else {
          audio.alignClock(0);
        }
      }

      // Reads and shows the first frame, so the applet has a picture before start.
      boolean result = decodeAudio();

      if (result) {
        result = showFrame();
      }

      return result;
    } 
    catch (IOException e) {
      sourceUrl = null;
    }

    return false;
  }

  @Override
  public final void paint(Graphics g) {
    if (displayImage != null && frameSize != null) {
      g.drawImage(displayImage, 0, 0, frameSize.width, frameSize.height, null);
      if (message != null) {
        g.setColor(Color.white);
        g.drawString(message, 4, 24);
      }
    }
    // Clearing frameReady tells the display thread that the last frame has been painted.
    frameReady = false;
  }

  @Override
  public final Dimension preferredSize() {
    // Falls back to 160x120 before open has set a size.
    if (frameSize == null) {
      if (width == 0) {
        width = 160;
        height = 120;
      }
      frameSize = new Dimension(width, height);
    }
    return frameSize;
  }

  /**
   * Reads a big-endian base-128 number: each byte adds 7 bits and a set top bit means more bytes
   * follow, so 0x82 0x2C gives 2*128+44 = 300.
   */
  private final int readVarInt() throws IOException {

    int value = 0;
    boolean done;

    do {
      int in = readByte();
      value = (value << 7) | (in & 0x7f);
      done = (in & 0x80) == 0;
    } 
    while (!done);

    return value;
  }

  private final int readByte() throws IOException {

    int byteValue = input.read();

    if (byteValue == -1) {
      throw new IOException("eof");
    }

    return byteValue;
  }

  /**
   * Little-endian: bytes 0x40 0x01 give 320.
   */
  private final int readShort() throws IOException {
    return readByte() | (readByte() << 8);
  }

  private final int readInt24() throws IOException {
    return readByte() | (readByte() << 8) | (readByte() << 16);
  }

  /**
   * Empties the ring but keeps the frameData buffers for reuse.
   */
  private final void resetFrames() {

    displayIndex = decodeIndex = 0;

    for (int i = 0; i < FRAME_COUNT; i++) {
      if (frames[i] != null) {
        frames[i].flush();
        frames[i] = null;
      }
    }
  }

  @Override
  public final void resize(int width, int height) {
    // frameSize also drives paint's scaling and showFrame's choice between a full and a partial
    // repaint.
    frameSize = new Dimension(width, height);
    super.resize(width, height);
  }

  /**
   * Both threads run this method and branch on which one is current; whichever ends last stops the
   * audio.
   */
  @Override
  public final void run() {

    Thread thread = Thread.currentThread();

    if (thread == decodeThread) {

      // Decodes until the stream ends or stop is called, then flushes queued audio every 10 ms
      // until the decoder reports empty. Clearing decodeThread tells showFrame and stop that no
      // more frames will come.
      while (decodeRunning) {
        if (!decodeAudio()) {
          break;
        }
      }

      while (decodeRunning && audio != null) {
        if (audio.empty()) {
          break;
        }
        audio.flush();
        pause(10);
      }

      decodeThread = null;

    } else if (thread == displayThread) {

      if (audio != null) {
        audio.start();
      }

      long startMillis = System.currentTimeMillis();

      // The clock continues from the frames already shown: with 30 shown at 15 fps, the start is
      // moved back 2000 ms.
      int millisOffset = framesShown * 1000;
      int millis = millisOffset / frameRate;

      startMillis -= millis;

      while (playing) {

        // Frame k is due at k*1000/frameRate ms, which gives 66, 133 and 200 at 15 fps.
        millisOffset += 1000;
        millis = millisOffset / frameRate;

        long diff;

        // Without working audio the wall clock paces frames, and when playback falls behind the
        // clock restarts from now instead of rushing to catch up; with audio, the audio position
        // sets the pace.
        if (audio == null || audio.failed) {

          long nowMillis = System.currentTimeMillis();

          diff = millis - (nowMillis - startMillis);

          if (diff < 0) {

            diff = 0;

            startMillis = nowMillis;

            millisOffset = 0;
          }
        } else {
          diff = millis - audio.getTimeMillis();
        }

        pause((int)diff);

        // Waits up to 2500 × 2 ms (about 5 s) for paint to take the last frame, or for as long as
        // holdFrame is set.
        int count = 2500;

        while (frameReady && count-- != 0 || holdFrame) {
          if (!playing) {
            break;
          }
          pause(2);
        }

        // If paint never came, later frames stop waiting for it.
        if (frameReady && playing) {
          frameReady = false;
          decodeOk = false;
        }

        if (!showFrame()) {
          break;
        }
      }

      displayThread = null;
    }

    if (audio != null && decodeThread == null && displayThread == null) {
      audio.stop();
    }
  }

  /**
   * Writes size bytes of value with the most significant byte at index, so 0x0140 with size 2
   * gives 0x01 then 0x40.
   */
  private final void writeLittleEndian(byte[] data, int index, int value, int size) {
    while (size-- != 0) {
      int i = index + size;
      data[i] = (byte) value;
      value >>= 8;
    }
  }

  @Override
  final void setVolume(int volume) {
    if (audio != null) {
      audio.setVolume(volume);
    }
  }

  @Override
  public final void start() {

    holdFrame = false;

    if (sourceUrl == null) {
      return;
    }

    // Both flags are set before the threads start, so neither loop exits at once.
    decodeThread = new Thread(this);
    decodeRunning = true;

    displayThread = new Thread(this);
    playing = true;

    decodeThread.start();
    displayThread.start();
  }

  @Override
  public final void stop() {

    holdFrame = false;

    // The decode thread ends first while the display thread still runs, so a decoder waiting on a
    // full ring still sees slots freed; the display thread is ended after it.
    decodeRunning = false;

    while (decodeThread != null) {
      pause(1);
    }

    playing = false;

    while (displayThread != null) {
      pause(1);
    }
  }

  @Override
  public final void update(Graphics g) {
    // Calls paint directly, skipping the background clear that Component.update does.
    paint(g);
  }

  /**
   * Non-positive waits return at once, and an interrupt just ends the sleep early.
   */
  private final void pause(int millis) {
    if (millis > 0) {
      try {
        Thread.sleep(millis);
      } 
      catch (InterruptedException e) {
      }
    }
  }
}
