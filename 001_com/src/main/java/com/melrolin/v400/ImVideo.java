/*
 * Plays a video stream with optional audio inside an applet. open() checks a short header and
 * shows the first frame. start() then runs two threads through run(): a decoder that turns frame
 * records into images in a 20-slot ring and feeds audio bytes to ImSound, and a renderer that
 * times each frame and draws it onto an off-screen canvas that paint() scales to the applet size.
 * The ring is shared through readIndex and writeIndex. The decoder fills the slot at writeIndex
 * and waits while the next slot equals readIndex; the renderer waits while the two are equal.
 * open() and seeking call stop() first, so neither thread touches the ring while it is reset.
 */
package com.melrolin.v400;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.IOException;

public class ImVideo extends Applet implements ImVi, Runnable
{
  ImIsys sys;
  boolean created, paused;

  Thread decodeThread, renderThread;
  boolean decoding, running, dirty, pngMode;
  boolean seeking;
  /**
   * headerLength is how many leading bytes of slot 0 later image-codec frames reuse; seekMark is
   * the stream offset where frame records begin, 14 or 15 when the version check byte is present.
   */
  int headerLength, seekMark;

  ImSound audio;
  ImIstream stream;
  /**
   * Running total of audio bytes fed so far, which sets how many bytes each frame adds.
   */
  int bytesConsumed;
  /**
   * 16 feeds PCM, 8 feeds mu-law, 1 feeds straight from the stream, and 0 means there is no audio
   * track.
   */
  int audioBits;

  Image canvasImage;
  int frameCount, timescale, frameIndex, elapsedFrames;
  int version, videoWidth, height, codec;
  int offsetX, offsetY;
  Dimension size;
  String overlayText;
   
  // 20 frame ring buffer
  Image[] frames;
  Rectangle[] frameRects;
  byte[][] frameData;
  /**
   * readIndex is the next slot to show and writeIndex the next slot to fill; equal values mean
   * empty, so at most 19 frames wait at once.
   */
  int readIndex, writeIndex;

  /**
   * Built from the first and third characters of java.version, e.g. "1.8" gives 1*100 + 8 = 108.
   */
  int javaVersion;
  int bufferSize = 6000;
  
  
  public final void close()
  {
    if (stream != null)
      {
      try { stream.close(); }
      catch (RuntimeException ioexc) {}
      stream = null;
      }
  }
  
  
  /**
   * Stops both threads before releasing the stream, audio and images they use.
   */
  public final void destroy()
  {
    stop();
    close();
    
    if (audio != null)
      {
      audio.shutdown();
      audio = null;
      }

    clearFrames();
    
    if (canvasImage != null)
      {
      canvasImage.flush();
      canvasImage = null;
      }
  }
  
  
  private final void logError(String s)
  {
    System.out.println("ImVideo Error: " + s);
  }
  
  
  /**
   * Reads one frame record, then the audio bytes belonging to that frame; returns false at the end
   * of the frames or on a read failure.
   */
  private final boolean decodeFrame()
  {
    boolean ok;
    try
      { ok = readFrameHeader(); }
    catch (IOException x)
      {
      logError("frameRead " + x.getMessage());
      ok = false;
      }
    if (ok)
      {
      if (audioBits != 0)
        {
        int f2 = frameIndex + 1;

        // n is the number of audio bytes to feed so that the audio keeps
        //  up with 'f2' video frames, rounded up to 320-byte blocks
        //
        int n = f2*8000/timescale - bytesConsumed;
        // Example with timescale 10: the first frame needs 800 bytes, rounded up to 960; the
        // second needs 1600 - 960 = 640, exactly two blocks.
        n = (n + 319) / 320;
        n *= 320;

        bytesConsumed += n;
        try
          {
          switch (audioBits)
            {
            case 16:
              audio.feedPcm(stream, n);
              break;

            case 8:
              audio.feedMuLaw(stream, n);
              break;

            case 1:
              audio.feedFromStream(stream, n);
              break;
            }
          }
        catch (IOException x)
          {
          // An audio read failure on the last frame is ignored, so that frame still counts as
          // decoded.
          if (f2 != frameCount)
            { // only flag exceptions that occur prior to the last frame
            logError("frameRead " + x.getMessage());
            ok = false;
            }
          }
        }
      }
    return ok;
  }
  
      
  /**
   * Returns false only when there is no frame to show and decoding has ended, when a frame
   * image is missing, or in a seek before the applet has a screen. Otherwise it advances readIndex
   * by one slot once the applet has a screen.
   */
  private final boolean presentFrame()
  {
    // Stall until the decoder has produced the frame at readIndex.
    //
    int readIndex2 = this.readIndex;
    while (readIndex2 == writeIndex)
      {
      // Ends waiting when the renderer is stopping or the decoder has finished with nothing left
      // queued.
      if (!running || decodeThread == null) 
        return false; // canceled
      pause(10);
      }
      
    // Component.createImage gives null until the applet is displayable; the frame then stays
    // queued and readIndex does not move.
    if ((canvasImage == null || canvasImage.getWidth(null) != videoWidth
        || canvasImage.getHeight(null) != height) && videoWidth > 0 && height > 0)
      {
      canvasImage = createImage(videoWidth, height);
      if (canvasImage == null)
        return !seeking;
      }
      
    Rectangle rect = frameRects[readIndex2];
    // A width of 0 marks a frame with nothing to draw; its slot is still consumed and counted.
    if (rect.width != 0)
      {    
      Image image = frames[readIndex2];
      if (image == null) return false; 
      // The slot is cleared here so clearFrames does not flush this image a second time.
      frames[readIndex2] = null;
      while (true)
        {
        // Polls the asynchronous load that readFrameHeader started with prepareImage, until the
        // image is complete, failed or aborted.
        int n = Toolkit.getDefaultToolkit().checkImage(image, -1, -1, null);
        if ((n & (ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT)) != 0)
          break;
        pause(1);
        }

      Graphics g = canvasImage.getGraphics();
      g.drawImage(image, rect.x, rect.y, null);
      g.dispose();
      image.flush(); // flush the frame
      
      if (!seeking)
        { // n.b. - 'dirty' is to prevent too frequent rendering
        // The render loop waits while dirty is set until paint clears it; once created is false,
        // frames no longer wait for paint.
        dirty = created;
        if (size.width == videoWidth && size.height == height)
          {
          repaint(rect.x, rect.y, rect.width, rect.height);
          }
        else
          {
          // f is the width ratio in 1/1024 steps and is used for both axes, e.g. 320 over 160
          // gives 2048, so x 8 becomes 16.
          int f = (size.width << 10) / videoWidth;
          repaint(
            rect.x*f >> 10, rect.y*f >> 10, 
            rect.width*f >> 10, rect.height*f >> 10
            );
          }
        }
      }
    
    readIndex2++;
    if (readIndex2 == 20)
      readIndex2 = 0;
    readIndex = readIndex2;

    elapsedFrames++;
      
    return true;
  }
  
  /**
   * Returns milliseconds: elapsedFrames*1000/timescale (25 frames at 10 per second gives 2500), or
   * the audio position divided by 8 (8000 bytes per second) if that is larger.
   */
  public final int getPosition()
  {
    int n = 0;
    if (timescale != 0)
      n = elapsedFrames * 1000 / timescale;
    if (audio != null)
      {
      int n2 = (audio.getPlaybackPosition()/8);
      if (n2 > n)
        n = n2;
      }
    return n;
  }
  
  /**
   * Fills slot writeIndex from one frame record and starts decoding its image; returns false past
   * the last frame, or if the ring stays full after the renderer is gone.
   */
  private final boolean readFrameHeader() throws IOException
  {
    frameIndex++;
    if (frameIndex >= frameCount)
      {
      // Undoing the increment keeps frameIndex on the last frame, so later calls keep reporting
      // the end.
      frameIndex--;
      return false; // eof
      }

    int writeIndex2 = this.writeIndex;
    int n = writeIndex2 + 1;
    if (n == 20)
      n = 0;
      
    // Stall until space is free in the write buffer
    //
    while (readIndex == n)
      {
      if (!isReady())
        return false;
      // Reads ahead while waiting for the renderer to free a slot.
      stream.ensureBuffered(bufferSize);
      pause(100);
      }
    
    Rectangle r = frameRects[writeIndex2];
    r.width = readPackedInt();
    // An out-of-range width is treated as an empty frame and its following value is discarded.
    if (r.width > videoWidth || r.width < 0)
      {
      r.width = 0;
      readPackedInt(); // skip the next value
      }
    else if (r.width != 0)
      {
      r.height = readPackedInt();
      r.x = readPackedInt();
      r.y = readPackedInt();
      // len is the frame content size. After the first frame, the
      //  stream omits the first hdr bytes, which are copied from the
      //  data held in slot 0.
      //
      int len = readInt24();
      int hdr;
      if (codec == 8)
        { // image codec
        hdr = headerLength;
        }
      else
        { // video codec
        // For the video codec, positions and sizes are stored in 8-pixel units.
        r.x *= 8;
        r.y *= 8;
        r.width *= 8;
        r.height *= 8;
        hdr = 623;
        }
      int i;
      int j;
      // Example: len 1000 with hdr 623 reads into bytes 623 to 1622 of a 1623-byte buffer, after
      // the shared header.
      if (frameIndex == 0)
        {
        i = 0;
        j = len;
        }
      else
        {
        i = hdr;
        j = len + hdr;
        }
        
      // Allocate a container for this frame's data
      //
      byte[] b = frameData[writeIndex2];
      if (b == null)
        {
        // A new buffer in a slot other than 0 needs slot 0 to already hold at least hdr header
        // bytes to copy.
        if (i != 0 && writeIndex2 != 0
            && (frameData[0] == null || frameData[0].length < hdr))
          throw new IOException("frame");
        b = new byte[j];
        frameData[writeIndex2] = b;
        // copy the shared header to the new array
        if (i != 0)
          System.arraycopy(frameData[0], 0, b, 0, hdr);
        }
      else if (j > b.length)
        {
        // copy the shared header to a new array
        byte[] b2 = new byte[j];
        // Buffers only grow; the bytes already in this slot supply the header, and bytes past j
        // are ignored because createImage uses only j bytes.
        System.arraycopy(b, 0, b2, 0, Math.min(hdr, b.length));
        b = b2;
        frameData[writeIndex2] = b;
        }

      // In pngMode, bytes 29 to 32 come from the stream for every later frame; j drops by 4 so
      // that len bytes in total are still consumed.
      if (i != 0 && pngMode)
        {
        for (int p = 29; p <= 32; p++)
          b[p] = (byte)stream.read();
        j -= 4;
        }
      while (i < j)
        { // read in the frame data
        int count = stream.read(b, i, j - i);
        if (count == -1)
          throw new IOException("eof");
        i += count;
        }
        
      if (codec == 8) 
        {
        if (b.length == 0)
          throw new IOException("frame");
        // A first byte of -119 (0x89) selects pngMode: the width and height are written most
        // significant byte first at offsets 16 and 20.
        if (b[0] == -119) 
          { // for the image codec, additional markers are required
          if (b.length < 39)
            throw new IOException("frame");
          pngMode = true;
          writeLittleEndian(b, 16, r.width, 4);
          writeLittleEndian(b, 20, r.height, 4);
          if (b[37] == 'P' && b[38] == 'L')
            headerLength = 45 + ((b[35] & 255) << 8) + (b[36] & 255);
          else
            headerLength = 33;
          }
        else 
          {
          if (b.length < 790)
            throw new IOException("frame");
          // For the other image format the header is 792 bytes, with 16-bit little-endian width
          // and height at offsets 6 to 9.
          headerLength = 792;
          b[6] = (byte)r.width;
          b[7] = (byte)(r.width >> 8);
          b[8] = (byte)r.height;
          b[9] = (byte)(r.height >> 8);
          // repeat the dimensions at offset 786
          System.arraycopy(b, 6, b, 786, 4);
          }
        }
      else 
        { // video codec
        if (b.length < 167)
          throw new IOException("frame");
        // Most significant byte first: height at 163 to 164 and width at 165 to 166.
        writeLittleEndian(b, 163, r.height, 2);
        writeLittleEndian(b, 165, r.width, 2);
        }
        
      // Enqueue an asynch frame loader
      // 
      Image image = Toolkit.getDefaultToolkit().createImage(b, 0, j);
      // Starts the asynchronous decode that presentFrame later waits on.
      Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, null);
      frames[writeIndex2] = image;
      }

    // frame enqueued
    //
    this.writeIndex = n;
    return true;
  }
  
  
  /**
   * Reads a base-128 number with the most significant group first, where a set high bit means more
   * bytes follow; e.g. 0x81 0x05 gives 1<<7 | 5 = 133.
   */
  private final int readPackedInt() throws IOException
  {
    int j, i;
    j = i = readByte();
    i &= 127;
    while ((j & 128) != 0)
      { 
      j = readByte();
      i = (i << 7) | (j & 127);
      }
    return i;
  }
  
  
  private final int readByte() throws IOException
  {
    int b = stream.read();
    if (b == -1)
      throw new IOException("eof");
    return b;
  }
  
  
  private final int readShort() throws IOException
  {
    // Little-endian 16-bit value; readInt24 below adds a third byte as bits 16 to 23.
    return readByte() | (readByte() << 8);
  }
  
  
  private final int readInt24() throws IOException
  {
    int n = readByte() | (readByte() << 8);
    return n | (readByte() << 16);
  }
  
  
  public ImVideo()
  {
    
    // The ring slots are allocated once; the rectangles are mutated in place by readFrameHeader.
    frames = new Image[20];
    frameRects = new Rectangle[20];
    frameData = new byte[20][];
    
    // the readIndex/writeIndex point to the frames in ring
    
    for (int i = 0; i < 20; i++)
      frameRects[i] = new Rectangle();
      
    try
      {
      String s = System.getProperty("java.version");
      javaVersion = ((s.charAt(0) - '0') * 100) + (s.charAt(2) - '0');
      }
    catch (Throwable x) { }
    
    return;
  }
  
  
  
  public final boolean isReady()
  {
    // True while the render thread runs; readFrameHeader gives up a full-ring wait once it is
    // false.
    return renderThread != null;
  }
  
  
  public final void layout()
  {
    // Keeps the applet centred where setPosition(int, int, int, int) placed it.
    move(offsetX, offsetY);
  }
  
  public final Dimension minimumSize()
  {
    return preferredSize();
  }
  
  
  /**
   * Reads a 14-byte header ("IMV", a version digit, 16-bit width and height, timescale in frames
   * per second, audioBits, 24-bit frameCount, codec), plus a check byte from version 1. It then
   * decodes and shows the first frame in the calling thread.
   */
  public final boolean open(ImIsys sys, ImIstream stream)
  {
    this.sys = sys;
    created = true;
    try
      {
      stop();
      
      // Reset the playback state
      //
      frameIndex = elapsedFrames = -1;
      pngMode = false;
      clearFrames();
      for (int i = 0; i < 20; i++)
        frameData[i] = null;
        
      close();
      this.stream = stream;
      if (readByte() != 'I' || readByte() != 'M' || readByte() != 'V')
        throw new IOException();
      version = readByte() - '0'; // expecting 0, 1 or 2
      if (version < 0 || version > 2)
        throw new IOException();
        
      videoWidth = readShort();
      height = readShort();
      size = null;
      
      timescale = readByte();
      if (timescale == 0)
        throw new IOException();
      
      // check for audio
      //
      audioBits = readByte();
      
      frameCount = readInt24();
      
      codec = readByte(); // video codec
      
      overlayText = null;
      seekMark = 14; // header length
      // version1 flag
      if (version >= 1)
        {
        int n = readByte();
        seekMark++;
        // The check byte must equal the low 8 bits of width + height + frameCount; if it does not,
        // overlayText is built by moving each character of a fixed string down by one and is drawn
        // by paint.
        if (n != ((videoWidth + height + frameCount) & 255))
          {
          // unencrypt
          String s = "xxx/jnqbujdb/dpn";
          overlayText = "";
          int i = 0;
          while (i < s.length())
            {
            overlayText += (char)(s.charAt(i) - 1);
            i++;
            }
          }
        }
        
      resize(videoWidth, height);
      
      if (audioBits != 0)
        {
        bytesConsumed = 0;
        if (audio == null)
          audio = new ImSound(sys);
        else
          audio.seekTo(0);
        }
        
      // No thread runs yet and the ring is empty, so one decode then one present shows frame 0
      // synchronously.
      boolean b = decodeFrame();
      if (b)
        b = presentFrame();
      return b;
      }
    catch (IOException ioexc) { return false; }
  }
  
  
  private final void resetStream(int position) throws IOException
  {
    stream.seek(position);
    clearFrames();
  }
  
    
  /**
   * Empties the ring but keeps frameData, so buffers and the slot 0 header are reused; open()
   * clears frameData separately.
   */
  private final void clearFrames()
  {
    readIndex = writeIndex = 0;
    for (int i = 0; i < 20; i++)
      {
      if (frames[i] != null)
        {
        frames[i].flush();
        frames[i] = null;
        }
      }
    return;
  }
  
  
  /**
   * Clearing dirty releases the render thread's wait for this paint.
   */
  public final void paint(Graphics g)
  {
    if (canvasImage != null && size != null)
      {
      g.drawImage(canvasImage, 0, 0, size.width, size.height, null);
      
      if (overlayText != null)
        {
        g.setColor(Color.white);
        g.drawString(overlayText, 4, 24);
        }
      }
    dirty = false;
    return;
  }
  
  
  public final Dimension preferredSize()
  {
    // With no video loaded yet, 160x120 is the default size.
    if (size == null)
      {
      if (videoWidth == 0)
        {
        videoWidth = 160;
        height = 120;
        }
      size = new Dimension(videoWidth, height);
      }
    return size;
  }
  
  
  
  public final void resize(int i, int j)
  {
    size = new Dimension(i, j);
    super.resize(i, j);
  }
  
  
  /**
   * Both threads run this method and branch on which one is current; whichever finishes last stops
   * the audio.
   */
  public final void run()
  {
    Thread thread = Thread.currentThread();
    if (thread == decodeThread)
      {
      while (decoding && decodeFrame())
        { }
        
      // After the last frame, the decoder keeps pumping audio until its buffer drains or decoding
      // is cancelled.
      while (decoding && audio != null && !audio.isBufferEmpty())
        {
        audio.pump();
        pause(10);
        }
        
      decodeThread = null;
      }
    else if (thread == renderThread)
      {
      if (audio != null)
        audio.start();

      // scaled / timescale is the due time of the next frame in milliseconds
      //
      int scaled = elapsedFrames*1000;
      int a = scaled/timescale;
      // t1 is a clock origin at which frame elapsedFrames falls due; at timescale 10, each later
      // frame falls due 100 ms after the previous one.
      long t1 = System.currentTimeMillis() - a;
        
      while (running)
        {
        scaled += 1000;
        int c = scaled/timescale;
        int b;
        if (audio != null && !audio.audioFailed)
          {
          // With working audio, the wait is the due time minus getBufferedBytes() rather than
          // clock time.
          b = c - audio.getBufferedBytes();
          }
        else
          {
          long t2 = System.currentTimeMillis();
          b = c - (int)(t2 - t1);
          // When running late, the frame shows at once and the origin moves to now, so later
          // frames are timed from this point instead of rushing to catch up.
          if (b < 0)
            {
            b = 0;
            t1 = t2;
            scaled = 0;
            }
          }
        pause(b);

        // wait while a repaint is pending (at most 2500 times) or while paused
        //
        int i = 2500;
        while (((dirty && i-- != 0) || paused) && running)
          pause(2);

        if (dirty && running)
          {
          dirty = false;
          created = false;
          }
        if (!presentFrame())
          break;
        }
        
      renderThread = null;
      }

    if (audio != null && decodeThread == null && renderThread == null)
      audio.stop();
      
    return;
  }
  
  
  public final void setPaused(boolean b)
  {
    // While paused, the render loop sleeps instead of presenting frames.
    if (b != paused)
      {
      paused = b;
      if (audio != null)
        {
        if (paused)
          audio.stop();
        else
          audio.start();
        }
      }
  }
  
  
  public final void setPosition(int i, int j, int k, int l)
  {
    if (size == null || k != size.width || l != size.height)
      resize(k, l);
    // Centres the applet on (i, j), e.g. i 200 with width 160 gives x 120.
    offsetX = i - (k >> 1);
    offsetY = j - (l >> 1);
    move(offsetX, offsetY);
  }
  
  
  public final void setPosition(int i)
  { // Seek to the specified position (in milliseconds)
    
    // Compute the frame number for the position
    //
    int f = i*timescale/1000;
    // Example: 2500 ms at timescale 10 gives frame 25, clamped to 0 through frameCount-1.
    if (f < 0) f = 0;
    else if (f >= frameCount) f = frameCount - 1;
    
    if (stream == null) return;
    stop();    
    if (f == elapsedFrames) 
      return; // already there
    
    try
      {
      // A backward seek rereads the frames from the first record; a forward seek continues from
      // the current frame.
      if (f < elapsedFrames) // have to (re) scan to the desired frame
        {
        resetStream(seekMark); // reset file pointer
        frameIndex = elapsedFrames = -1;
        bytesConsumed = 0;
        }

      // the frames are played back without repainting
      //
      seeking = true;
      if (audio != null)
        {
        audio.suspended = true; // temp kill audio feeder
        audio.seekTo((f*1000)/timescale);
        }
      // Frames before f are decoded and presented without repainting, one decode whenever the ring
      // is empty; the last decode and present below then paints the target frame. Playback stays
      // stopped until start() is called.
      f--;
      while (elapsedFrames < f)
        {
        if (elapsedFrames == frameIndex)
          decodeFrame();
        if (!presentFrame())
          break;
        }
      seeking = false;
      if (audio != null)
        audio.suspended = false; // restart audio feeder
      decodeFrame();
      presentFrame();
      }
    catch (IOException ioexc)
      {
      logError("seek " + ioexc);
      }
  }
  
  
  /**
   * Despite the name, writes the most significant byte first, e.g. n 0x0102 with 2 bytes stores 1
   * at index and 2 at index+1.
   */
  private final void writeLittleEndian(byte[] data, int index, int n, int nBytes)
  {
    while (nBytes-- != 0)
      {
      data[index + nBytes] = (byte)n;
      n >>= 8;
      }
  }


  
  public final void setVolume(int level)
  {
    if (audio != null)
      audio.setVolume(level);
  }
  
  
  public final void start()
  {
    paused = false;
    if (stream == null)
      return;
      
    // Both threads share this Runnable; run() tells them apart by comparing Thread.currentThread()
    // with these fields.
    decodeThread = new Thread(this);
    decoding = true;
    
    renderThread = new Thread(this);
    running = true;
    
    decodeThread.start();
    renderThread.start();

    return;
  }

  
  /**
   * Busy-waits until each thread has cleared its own field at the end of run().
   */
  public final void stop()
  {
    if (audio != null)
      audio.stop();

    paused = false;
    
    decoding = false;
    
    while (decodeThread != null)
      pause(1);
      
    running = false;
    
    while (renderThread != null)
      pause(1);
  }

  
  public final void update(Graphics g)
  {
    // Paints directly, skipping the background clear that Component.update would otherwise do.
    paint(g);
    return;
  }
  
  private final void pause(int n)
  {
    // A zero or negative wait returns at once, so an overdue frame shows without delay.
    if (n > 0)
      {
      try { Thread.sleep(n); }
      catch (InterruptedException ie) { }
      }
    return;
  }
  
  
  public final int writeSamples(byte[] b, int offs, int n)
  {
    return 0;
  }
}
