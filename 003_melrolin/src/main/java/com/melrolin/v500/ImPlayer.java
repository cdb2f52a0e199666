package com.melrolin.v500;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The presentation player: plays the .imp film named by the FILE parameter, the "DK" container
 * that misc.FilmWriter.save writes. Track 1 holds the timeline of operations; resources
 * (images, outlines) are numbered relative to track 7. Each frame is drawn into an ImIrgb:
 * pictures are scaled into it, outlines are filled from their records through an ImTrans, and
 * the display tracks are drawn in track order. A wait for ever stops until a click or a key.
 */
public class ImPlayer extends Applet implements Runnable, ImIsys, MouseListener, KeyListener
{
  /**
   * Indexed by track number. Track 1 is the timeline. Missing tracks are null.
   */
  byte[][] tracks = new byte[0][];
  String title;

  byte[] ops;
  int pos;
  int frame;
  boolean ended;
  /** True while op 3 replays the timeline up to its frame. */
  boolean replaying;

  int frameWidth, frameHeight;
  int tempo = 10;
  int background = 0xFFFFFFFF;

  /** Per display track: resource track, box (x, y, w, h in film units), fill colour or 0. */
  int[] shownTrack = new int[0];
  int[][] shownBox = new int[0][];
  int[] shownColor = new int[0];
  /** The group track each display track is linked to (op 30): it is drawn at its place plus the group's. */
  int[] shownParent = new int[0];
  double[][] shownScale = new double[0][];
  /** The button a display track carries (op 0): a URL ref opens its address on a click in the track's box. */
  String[] shownLink = new String[0];
  /**
   * Of a display track, or of a group for its tracks (as misc.FilmBuffer keeps them): how transparent
   * it is (op 31, 255 - alpha), the angle it is turned by about its place (op 34, degrees) and its
   * wipe (ops 37/38: op, direction, frames, first frame).
   */
  int[] shownClear = new int[0];
  int[] shownAngle = new int[0];
  int[][] shownWipe = new int[0][];
  ImIrgb[] pictures = new ImIrgb[0];
  /** Where the film was read from: the pictures it keeps beside it are there. */
  URL film;

  ImIrgb screen;
  MemoryImageSource source;
  Image screenImage;
  ImSound sound;
  volatile Thread soundThread;
  Thread playThread;
  volatile boolean running, clicked;
  ImLmsInterface lms;
  ImVi visual;
  /** The track that names the movie whose video is shown (0: none). */
  int visualTrack;
  int mode;

  public void init()
  {
    String bg = getParameter("BGCOLOR");
    if (bg != null)
      {
      // A leading '#' is dropped and the rest is read as hex. A bad value keeps the default
      // background.
      try { setBackground(new java.awt.Color(Integer.parseInt(bg.replace("#", ""), 16))); }
      catch (NumberFormatException x) { }
      }
    addMouseListener(this);
    addKeyListener(this);
    String lmsClass = getParameter("LMS");
    if (lmsClass != null)
      {
      try
        {
        // Any failure to load or start the class leaves the player without one.
        lms = (ImLmsInterface)Class.forName(lmsClass).getDeclaredConstructor().newInstance();
        lms.start(this);
        }
      catch (Throwable x) { lms = null; }
      }
    String file = getParameter("FILE");
    if (file != null)
      {
      // The film URL is kept so pictures stored beside it can be found relative to it.
      try { open((film = new URL(getDocumentBase(), file)).openStream()); }
      catch (IOException x) { log("open " + x); }
      }
  }

  /** Reads the whole film from the stream; false if it is no film. */
  public final boolean open(InputStream in)
  {
    ImIstreamer s = new ImIstreamer();
    if (!s.open(in))
      return false;
    try
      {
      // The header is 'D', 'K', two version bytes, then a title length byte, the title, and a 0.
      if (s.read() != 'D' || s.read() != 'K')
        throw new IOException("film");
      s.read();
      s.read(); // version 0, 4
      int n = s.read();
      if (n > 0)
        {
        StringBuffer b = new StringBuffer();
        while (n-- > 0)
          b.append((char)s.read());
        title = b.toString();
        s.read(); // 0 after the title
        }
      int rows = readLength(s);
      // The track count is not used; tracks grows as numbers appear.
      readLength(s); // number of tracks
      // per row a table of (track, kind, length) ending with 0, then a final 0
      int[] order = new int[16], lengths = new int[16];
      int count = 0;
      for (int row = 0; row < rows; row++)
        {
        int t;
        while ((t = readLength(s)) != 0)
          {
          // The table arrays double when full: 16, 32, 64 and so on.
          if (count == order.length)
            {
            int[] o2 = new int[count * 2], l2 = new int[count * 2];
            System.arraycopy(order, 0, o2, 0, count);
            System.arraycopy(lengths, 0, l2, 0, count);
            order = o2;
            lengths = l2;
            }
          s.read(); // kind
          order[count] = t;
          lengths[count++] = readLength(s);
          if (t >= tracks.length)
            {
            // Room for track t and ten more, so a run of rising numbers does not grow the array
            // each time.
            byte[][] t2 = new byte[t + 10][];
            System.arraycopy(tracks, 0, t2, 0, tracks.length);
            tracks = t2;
            }
          }
        }
      if (readLength(s) != 0)
        throw new IOException("film table");
      // Track data follows in table order. The loop reads until full because read may return fewer
      // bytes than asked.
      for (int i = 0; i < count; i++)
        {
        byte[] b = new byte[lengths[i]];
        int off = 0;
        while (off < b.length)
          {
          int r = s.read(b, off, b.length - off);
          if (r == -1)
            throw new IOException("eof");
          off += r;
          }
        tracks[order[i]] = b;
        }
      }
    catch (IOException x)
      {
      log(x.getMessage());
      return false;
      }
    // A film with no track 1 plays nothing.
    ops = tracks.length > 1 && tracks[1] != null ? tracks[1] : new byte[0];
    pos = 0;
    frame = 0;
    ended = false;
    pictures = new ImIrgb[tracks.length];
    // the frame size, tempo and background ops come first
    while (pos < ops.length && ((ops[pos] & 255) == 16 || (ops[pos] & 255) == 11 || (ops[pos] & 255) == 18))
      step();
    // If the applet is not showing yet, start() is called when it is.
    if (isShowing())
      start();
    return true;
  }

  /** The container's lengths: 7-bit groups, high group first, bit 7 set on all but the last. */
  private static int readLength(ImIstream s) throws IOException
  {
    int v = 0, b;
    do
      {
      b = s.read();
      if (b == -1)
        throw new IOException("eof");
      // For example, bytes 0x81 0x05 give (1 << 7) | 5 = 133.
      v = (v << 7) | (b & 127);
      }
    while ((b & 128) != 0);
    return v;
  }

  private final int readByte()
  {
    return ops[pos++] & 255;
  }

  private final int readVarUInt()
  {
    int v = 0, b;
    do
      {
      // This has the same format as readLength but reads from the timeline. A truncated last value
      // runs past ops.length.
      b = ops[pos++];
      v = (v << 7) | (b & 127);
      }
    while ((b & 128) != 0);
    return v;
  }

  private final int readSignedVarInt()
  {
    int u = readVarUInt();
    // Zigzag coding: odd values are negative. 4 gives 2 and 5 gives -2.
    return (u & 1) != 0 ? -(u >>> 1) : u >>> 1;
  }

  private final int readColor()
  {
    // Three bytes, red, green, blue, made opaque.
    return 0xFF000000 | readByte() << 16 | readByte() << 8 | readByte();
  }

  /**
   * Carries out one operation of the timeline.
   * @return the milliseconds to show the frame before going on: 0 to go on at once, -1 to wait
   * for a click or a key
   */
  final int step()
  {
    int op = readByte();
    switch (op)
      {
      case 0: // button on a track
      case 26: // button: its text, a length then the characters as var-ints (misc.FilmBuffer.readButton)
        {
        // Op 26 reads its text and drops it. Only op 0 attaches it to a display track.
        int d = op == 0 ? readVarUInt() : 0;
        StringBuffer b = new StringBuffer();
        for (int n = readVarUInt(); n > 0; n--)
          b.append((char)readVarUInt());
        if (op == 0)
          {
          grow(d);
          shownLink[d] = b.toString();
          }
        return 0;
        }
      case 2: // erase a display track
        show(readVarUInt(), 0, null, 0);
        return 0;
      case 3: // go to frame
        {
        int n = readVarUInt();
        if (replaying)
          return 0;
        // Restarts the timeline and replays it up to the target frame. replaying stops a nested op
        // 3 from recursing and keeps sounds silent.
        pos = 0;
        frame = 0;
        // The other shown arrays are not cleared here. The first grow copies only
        // shownTrack.length entries, so they are rebuilt empty.
        shownTrack = new int[0];
        replaying = true;
        while (pos < ops.length && frame + 1 < n)
          step();
        replaying = false;
        return 0;
        }
      case 7: // picture
        {
        int d = readVarUInt(), id = readVarUInt();
        int x = readSignedVarInt(), y = readSignedVarInt();
        // Resource ids count from track 7. A zero-size box means the picture's own size (boxOf).
        show(d, id + 7, new int[] { x, y, 0, 0 }, 0);
        return 0;
        }
      case 24: // picture at a size, cropped
        {
        int d = readVarUInt(), id = readVarUInt();
        int[] box = { readSignedVarInt(), readSignedVarInt(), readVarUInt(), readVarUInt() };
        // The four crop values are read and skipped.
        for (int i = 0; i < 4; i++)
          readVarUInt();
        show(d, id + 7, box, 0);
        return 0;
        }
      case 23: // outline shape filled with a colour
        {
        int d = readVarUInt(), id = readVarUInt();
        int[] box = { readSignedVarInt(), readSignedVarInt(), readVarUInt(), readVarUInt() };
        show(d, id + 7, box, readColor());
        return 0;
        }
      case 8: // script
      case 16: // frame size
        {
        // Op 8 takes two values and skips them.
        int a = readVarUInt(), b = readVarUInt();
        if (op == 16)
          {
          frameWidth = a;
          frameHeight = b;
          }
        return 0;
        }
      case 9:
      case 10: // sound
        readByte();
        if (replaying)
          readVarUInt();
        else
          playSound(readVarUInt() + 7);
        return 0;
      case 11: // tempo
        tempo = readVarUInt();
        // A tempo of 0 or less falls back to 10, which keeps the divisions below defined.
        if (tempo <= 0)
          tempo = 10;
        return 0;
      case 13: // wait frames
        {
        int n = readVarUInt();
        frame += n;
        // The tempo is in frames per second: 3 frames at tempo 10 is 300 ms.
        return n * 1000 / tempo;
        }
      case 17: // wait one frame
        frame++;
        return 1000 / tempo;
      case 27: // wait for ever
        frame++;
        return -1;
      case 18: // background colour
        background = readColor();
        return 0;
      case 19:
      case 25: // wipe: the next frame is shown at once
        readByte();
        readVarUInt();
        return 0;
      case 20: // sound wait
        readByte();
        // The volatile field is copied once because stopSound may null it meanwhile.
        Thread st = soundThread;
        if (st != null && !replaying)
          {
          try { st.join(); }
          catch (InterruptedException x) { }
          }
        return 0;
      case 21: // pause
        return readVarUInt() * 1000 / tempo;
      case 28:
        readByte();
        readByte();
        return 0;
      case 29: // sound stop
        stopSound();
        return 0;
      case 31: // alpha
        {
        int d = readVarUInt();
        grow(d);
        shownClear[d] = 255 - readByte();
        return 0;
        }
      case 32: // colour of a display track
        {
        int d = readVarUInt(), c = readColor();
        // Only a track already shown with a colour (an outline) takes a new colour. A picture
        // keeps colour 0.
        if (d < shownColor.length && shownColor[d] != 0)
          shownColor[d] = c;
        return 0;
        }
      case 33: // move a display track, or place a group track before its link
        {
        int d = readVarUInt(), x = readSignedVarInt(), y = readSignedVarInt();
        grow(d);
        if (shownBox[d] == null)
          shownBox[d] = new int[4];
        shownBox[d][0] = x;
        shownBox[d][1] = y;
        return 0;
        }
      case 34: // rotation
        {
        int d = readVarUInt();
        grow(d);
        shownAngle[d] = readSignedVarInt();
        return 0;
        }
      case 41: // erase display tracks a..b
        {
        int a = readVarUInt(), b = readVarUInt();
        for (int d = a; d <= b; d++)
          show(d, 0, null, 0);
        return 0;
        }
      case 43:
      case 45:
        readVarUInt();
        return 0;
      case 30: // link display tracks first.. to a group track, at the place op 33 gave it (else 0, 0)
        {
        int g = readVarUInt(), first = readVarUInt(), n = readVarUInt();
        // first + n is one past the last linked track, which is enough room because grow adds ten.
        grow(Math.max(g, first + n));
        // A group that has neither a resource nor a place gets a box at 0, 0 so placeOf and turn
        // can read it.
        if (shownTrack[g] == 0 && shownBox[g] == null)
          shownBox[g] = new int[4];
        for (int d = first; d < first + n; d++)
          if (d != g)
            shownParent[d] = g;
        return 0;
        }
      case 37:
      case 38: // wipe in / out: direction, frames
        {
        int d = readVarUInt(), direction = readVarUInt(), frames = readVarUInt();
        grow(d);
        // Records the current frame so wipeOf can measure how far the wipe has run.
        shownWipe[d] = new int[] { op, direction, frames, frame };
        return 0;
        }
      case 39:
        readVarUInt();
        readVarUInt();
        readVarUInt();
        return 0;
      case 40:
      case 42:
      case 44:
        readVarUInt();
        readVarUInt();
        return 0;
      case 35:
      case 36:
        {
        // the scale of a display track about its place: 35 (track, nx, dx, ny, dy), 36 (track, n, den)
        int d = readVarUInt(), nx = readVarUInt(), dx = readVarUInt();
        int ny = op == 35 ? readVarUInt() : nx, dy = op == 35 ? readVarUInt() : dx;
        grow(d);
        // A zero denominator clears the scale rather than dividing by it.
        shownScale[d] = dx == 0 || dy == 0 ? null : new double[] { nx / (double) dx, ny / (double) dy };
        return 0;
        }
      case 46:
        for (int i = 0; i < 6; i++)
          readVarUInt();
        return 0;
      default:
        log("op " + op);
        // An unknown op's operands cannot be skipped, so the rest of the timeline is dropped.
        pos = ops.length;
        return 0;
      }
  }

  /**
   * Plays a sound track: a code (8 mu-law, 16 16-bit PCM, 1 compressed blocks), the number of
   * 8 kHz samples, then the data. A feeder thread hands it to the sound output.
   */
  final void playSound(int t)
  {
    // Only one sound plays at a time.
    stopSound();
    if (t >= tracks.length || tracks[t] == null)
      return;
    final ImIstreamer in = new ImIstreamer();
    if (!in.open(new java.io.ByteArrayInputStream(tracks[t])))
      return;
    final int code = in.read();
    int n = 0, b;
    do
      {
      b = in.read();
      n = (n << 7) | (b & 127);
      }
    while (b != -1 && (b & 128) != 0); // the HTML5 output keeps its sounds beside the film (.m4a, .oga): the track ends after its code
    final int samples = n;
    if (sound == null)
      sound = new ImSound(this);
    else
      sound.seekTo(0);
    final ImSound s = sound;
    s.suspended = false;
    s.start();
    soundThread = new Thread()
      {
      public void run()
        {
        try
          {
          if (code == 8)
            s.loadMuLaw(in, samples);
          else if (code == 16)
            s.loadPcm(in, samples * 2);
          else if (code == 1)
            s.loadFrames(in, samples);
          // Stops once stopSound or a newer playSound has replaced this thread.
          while (soundThread == this && !s.empty() && !s.audioFailed)
            {
            s.fillDevice();
            Thread.sleep(10);
            }
          }
        catch (IOException x) { }
        catch (InterruptedException x) { }
        }
      };
    soundThread.start();
  }

  final void stopSound()
  {
    Thread t = soundThread;
    // The field is cleared first so the feeder's loop condition fails before it is interrupted.
    soundThread = null;
    if (sound != null)
      {
      // the feeder drops what it still reads, and the output stops
      sound.suspended = true;
      sound.stop();
      }
    if (t != null)
      {
      t.interrupt();
      try { t.join(1000); }
      catch (InterruptedException x) { }
      }
  }

  private final void show(int d, int resource, int[] box, int color)
  {
    grow(d);
    // A resource that is missing leaves the track at 0, which render skips.
    shownTrack[d] = resource < tracks.length && tracks[resource] != null ? resource : 0;
    shownBox[d] = box;
    shownColor[d] = color;
    shownParent[d] = 0;
    shownScale[d] = null;
    shownLink[d] = null;
    shownClear[d] = shownAngle[d] = 0;
    shownWipe[d] = null;
  }

  private final void grow(int d)
  {
    if (d >= shownTrack.length)
      {
      // All shown arrays grow together to the same length, d + 10, keeping their indexes aligned.
      int n = d + 10;
      int[] t2 = new int[n], c2 = new int[n], p2 = new int[n], k2 = new int[n], a2 = new int[n];
      double[][] s2 = new double[n][];
      int[][] b2 = new int[n][], w2 = new int[n][];
      String[] l2 = new String[n];
      System.arraycopy(shownTrack, 0, t2, 0, shownTrack.length);
      System.arraycopy(shownBox, 0, b2, 0, shownTrack.length);
      System.arraycopy(shownColor, 0, c2, 0, shownTrack.length);
      System.arraycopy(shownParent, 0, p2, 0, shownTrack.length);
      System.arraycopy(shownScale, 0, s2, 0, shownTrack.length);
      System.arraycopy(shownLink, 0, l2, 0, shownTrack.length);
      System.arraycopy(shownClear, 0, k2, 0, shownTrack.length);
      System.arraycopy(shownAngle, 0, a2, 0, shownTrack.length);
      System.arraycopy(shownWipe, 0, w2, 0, shownTrack.length);
      shownTrack = t2;
      shownBox = b2;
      shownColor = c2;
      shownParent = p2;
      shownScale = s2;
      shownLink = l2;
      shownClear = k2;
      shownAngle = a2;
      shownWipe = w2;
      }
  }

  /**
   * The picture of an image track (a 12-byte header, then the image file) as a raster; a picture
   * the film keeps beside it (type 21 PNG, 20 JPEG: misc.FilmWriter.addImage, SlideWriter.addJpegStream)
   * is the file named after its track there.
   */
  final ImIrgb getPicture(int t)
  {
    if (pictures[t] == null)
      {
      byte[] b = tracks[t];
      // Type 2 has a 16-byte header; the others have 12.
      int head = b[4] == 2 ? 16 : 12; // a JPEG picture (type 2) follows a 16-byte header
      Image im = null;
      if ((b[4] == 20 || b[4] == 21) && film != null)
        {
        // The external file is named after the track number, for example 9.png for track 9.
        try { im = Toolkit.getDefaultToolkit().createImage(new URL(film, t + (b[4] == 21 ? ".png" : ".jpg"))); }
        catch (java.net.MalformedURLException x) { }
        }
      if (im == null)
        im = Toolkit.getDefaultToolkit().createImage(b, head, b.length - head);
      MediaTracker mt = new MediaTracker(this);
      mt.addImage(im, 0);
      try { mt.waitForID(0); }
      catch (InterruptedException x) { }
      // A failed load reports -1 for its size, so at least 1 keeps the raster valid.
      int w = Math.max(1, im.getWidth(null)), h = Math.max(1, im.getHeight(null));
      ImIrgb r = new ImIrgb(w, h);
      PixelGrabber pg = new PixelGrabber(im, 0, 0, w, h, r.pixels, 0, w);
      try { pg.grabPixels(); }
      catch (InterruptedException x) { }
      pictures[t] = r;
      }
    return pictures[t];
  }

  /**
   * Draws the display tracks in track order into the screen raster; a linked track at its groups' places
   * plus its own, at its alpha and its groups' (ImIrgb.alpha), turned and wiped with them;
   * a track at alpha 0 is not drawn.
   */
  final void render()
  {
    int w = getWidth(), h = getHeight() - consoleHeight();
    if (w <= 0 || h <= 0)
      return;
    // The raster and its image source are rebuilt only when the applet's size changes.
    if (screen == null || screen.width != w || screen.height != h)
      {
      screen = new ImIrgb(w, h);
      // the raster's blended pixels carry no alpha byte (ImIrgb.applyStencil): its colours are read without one
      source = new MemoryImageSource(w, h, new DirectColorModel(24, 0xff0000, 0xff00, 0xff), screen.pixels, 0, w);
      source.setAnimated(true);
      screenImage = createImage(source);
      }
    ImIrgb s = screen;
    s.fillSolidRect(0, 0, w, h, background);
    // film units to pixels, in 17.15 fixed point
    int fx = frameWidth > 0 ? (w << 15) / frameWidth : 1 << 15;
    int fy = frameHeight > 0 ? (h << 15) / frameHeight : 1 << 15;
    int[] shown = shownTrack;
    int movie = 0;
    int[] place = null;
    for (int d = 0; d < shown.length; d++)
      {
      int t = shown[d];
      int[] box = shownBox[d];
      if (t == 0 || box == null)
        continue;
      int alpha = 256;
      // Each level multiplies the alpha by its opacity. Clear 127 gives 256 * 128 / 255 = 128. The
      // cap of 100 levels stops a link cycle from looping.
      for (int p = d, n = 0; p != 0 && n < 100; p = shownParent[p], n++)
        alpha = alpha * (255 - shownClear[p]) / 255;
      if (alpha == 0)
        continue;
      byte[] data = tracks[t];
      int[] xy = placeOf(d);
      int x = xy[0], y = xy[1];
      x = multiplyFixed(x, fx);
      y = multiplyFixed(y, fy);
      if (shownColor[d] == 0 && data[4] == 15)
        {
        // a picture track of type 15 is a movie (misc.SlideWriter.addSlideImage): the .imv it names plays in a video centred on its place
        movie = t;
        place = new int[] { x, y, multiplyFixed(box[2], fx), multiplyFixed(box[3], fy) };
        continue;
        }
      // the raster draws at its alpha what lies inside its clip: the part of the screen the track's wipe shows
      s.alpha = alpha;
      int[] wipe = wipeOf(d, fx, fy);
      s.clipLeft = wipe == null ? 0 : Math.max(0, wipe[0]);
      s.clipTop = wipe == null ? 0 : Math.max(0, wipe[1]);
      s.clipRight = wipe == null ? w : Math.min(w, wipe[2]);
      s.clipBottom = wipe == null ? h : Math.min(h, wipe[3]);
      double[] b = boxOf(d);
      int kind = data[4];
      if (shownColor[d] == 0 || kind != 9 && kind != 13 && kind != 14)
        {
        // of that, the pixels around the box of a picture or an outline, which lie in it (a unit more each way), turned as it is
        int[] e = turnedBox(new double[] { b[0] - 1, b[1] - 1, b[0] + b[2] + 1, b[1] + b[3] + 1 }, d, fx, fy);
        s.clipLeft = Math.max(s.clipLeft, e[0]);
        s.clipTop = Math.max(s.clipTop, e[1]);
        s.clipRight = Math.min(s.clipRight, e[2] + 1);
        s.clipBottom = Math.min(s.clipBottom, e[3] + 1);
        }
      if (s.isEmpty())
        continue;
      if (shownColor[d] != 0)
        {
        // The outline's own width and height are little-endian 16-bit values at bytes 0 to 3.
        int ow = (data[0] & 255) | (data[1] & 255) << 8, oh = (data[2] & 255) | (data[3] & 255) << 8;
        // a polygon track (kind 13 or 14, header byte 4) holds points in units of its size from byte 16
        // or 34 (a kind 14 is filled when bytes 22-23 are 0, else left out); an outline's are eighths
        int first = kind == 13 ? 16 : kind == 14 ? 34 : 12, unit = first == 12 ? 8 : 1;
        if (kind == 14 && (data.length < 34 || data[22] != 0 || data[23] != 0))
          continue;
        if (kind == 9)
          {
          // a kind-9 outline (a slide's background, misc.SlideWriter.createEffectUnit) fills its box
          s.fillRect(x, y, multiplyFixed(box[2], fx), multiplyFixed(box[3], fy), shownColor[d]);
          continue;
          }
        ImTrans trans = new ImTrans();
        trans.scaleX = ow > 0 ? (int)(fx * b[2] / ow / unit) : fx / unit;
        trans.scaleY = oh > 0 ? (int)(fy * b[3] / oh / unit) : fy / unit;
        trans.translateX = (int)(b[0] * fx);
        trans.translateY = (int)(b[1] * fy);
        turn(trans, d, fx, fy);
        // The record starts first - 12 bytes in, so it covers the shared 12-byte header plus any
        // kind-specific part.
        s.renderRecord(new ImRecord(data, first - 12, data.length - first + 12), 0, 0, 0, 0, shownColor[d], true, 0, first == 12, trans, null, null);
        }
      else
        {
        ImIrgb p = getPicture(t);
        ImTrans trans = new ImTrans();
        trans.scaleX = (int)(fx * b[2] / p.width);
        trans.scaleY = (int)(fy * b[3] / p.height);
        trans.translateX = (int)(b[0] * fx);
        trans.translateY = (int)(b[1] * fy);
        turn(trans, d, fx, fy);
        if (trans.rotation % 360 != 0)
          {
          // turned: each pixel shows, at its alpha and the track's, the picture's pixel the inverse mapping finds at its
          // centre; trans maps the picture from (-width, -height), so that the inverse's truncation rounds down inside it
          trans.translateX -= trans.scaleX * p.width + trans.shearX * p.height + (1 << 14);
          trans.translateY -= trans.shearY * p.width + trans.scaleY * p.height + (1 << 14);
          for (int py = s.clipTop; py < s.clipBottom; py++)
            for (int px = s.clipLeft; px < s.clipRight; px++)
              {
              int u = trans.toSourceX(px, py) - p.width, v = trans.toSourceY(px, py) - p.height;
              if (u >= 0 && v >= 0 && u < p.width && v < p.height)
                {
                int c = p.pixels[v * p.width + u];
                s.alpha = alpha * (c >>> 24) / 255;
                s.fillRect(px, py, 1, 1, c);
                }
              }
          continue;
          }
        // The unturned picture is drawn scaled to its box in pixels.
        int pw = multiplyFixed((int)b[2], fx), ph = multiplyFixed((int)b[3], fy);
        // unturned: of that, the picture's part of the screen
        s.clipLeft = Math.max(s.clipLeft, x);
        s.clipTop = Math.max(s.clipTop, y);
        s.clipRight = Math.min(s.clipRight, x + pw);
        s.clipBottom = Math.min(s.clipBottom, y + ph);
        if (pw > 0 && ph > 0 && !s.isEmpty())
          s.drawImageScaled(p, x, y, pw, ph);
        }
      }
    // Resets alpha and clip so later drawing by the video or others sees the whole raster.
    s.alpha = 256;
    s.clipLeft = s.clipTop = 0;
    s.clipRight = w;
    s.clipBottom = h;
    // The video is opened or closed only when the movie track changes, not on every render.
    if (movie != visualTrack)
      {
      ImVi v = movie != 0 ? loadVisual(visualName(tracks[movie])) : null;
      if (v != null)
        showVisual(v);
      else if (visual != null)
        {
        visual.stop();
        visual.close();
        remove((Component)visual);
        visual = null;
        }
      visualTrack = movie;
      }
    if (visual != null)
      visual.configure(place[0], place[1], place[2], place[3]);
    // Pushes the new pixels to screenImage.
    source.newPixels();
  }

  /** The name of a movie track: its length at header bytes 14-15, then the characters as var-ints. */
  static String visualName(byte[] b)
  {
    StringBuffer s = new StringBuffer();
    // The same var-int characters as the timeline, from byte 16.
    for (int i = 16, n = (b[14] & 255) | (b[15] & 255) << 8; n > 0; n--)
      {
      int c = 0;
      do
        c = (c << 7) | (b[i] & 127);
      while ((b[i++] & 128) != 0);
      s.append((char)c);
      }
    return s.toString();
  }

  /** Height kept free for a console below the film. */
  int consoleHeight()
  {
    return 0;
  }

  public void start()
  {
    // Does nothing with no film or while a play thread is running.
    if (ops == null || playThread != null)
      return;
    running = true;
    playThread = new Thread(this);
    playThread.start();
  }

  public void stop()
  {
    running = false;
    Thread t = playThread;
    if (t != null)
      {
      t.interrupt();
      try { t.join(2000); }
      catch (InterruptedException x) { }
      }
    playThread = null;
  }

  public void destroy()
  {
    stop();
    stopSound();
    if (sound != null)
      sound.shutdown();
    if (visual != null)
      visual.close();
    if (lms != null)
      {
      lms.reportStatus(ended, Integer.toString(frame));
      lms.stop();
      lms = null;
      }
  }

  public void run()
  {
    // Ops returning 0 are applied without drawing, so one render shows the result of all ops up to
    // a wait.
    while (running && pos < ops.length)
      {
      int wait = step();
      if (wait == 0)
        continue;
      render();
      repaint();
      try
        {
        if (wait > 0)
          Thread.sleep(wait);
        else
          {
          // Cleared before waiting so that a click made earlier does not skip this wait.
          clicked = false;
          while (running && !clicked)
            Thread.sleep(20);
          }
        }
      catch (InterruptedException x) { }
      }
    // Only a timeline that ran to its end, not a stop(), reports completion.
    if (running)
      {
      render();
      repaint();
      if (lms != null)
        lms.reportStatus(true, Integer.toString(frame));
      ended = true;
      }
    playThread = null;
  }

  public void update(Graphics g)
  {
    // Paints without AWT's default background clear, which would flicker between frames.
    paint(g);
  }

  public void paint(Graphics g)
  {
    if (screenImage != null)
      g.drawImage(screenImage, 0, 0, null);
  }

  // ImIsys

  public void markDirty(int x, int y, int w, int h)
  {
    repaint(x, y, w, h);
  }

  /** Copies rows of 32-bit (bpp 4) or 16-bit RGB 565 (bpp 2) pixels into the raster. */
  public boolean blitBytes(ImIrgb r, byte[] data, int pitch, int bpp, int x, int y, int w)
  {
    if (bpp != 2 && bpp != 4)
      return false;
    // Rows past the end of the data, or pixels past the raster, are dropped.
    int rows = data.length / pitch;
    for (int j = 0; j < rows && y + j < r.height; j++)
      for (int i = 0; i < w && x + i < r.width; i++)
        {
        int o = j * pitch + i * bpp, c;
        if (bpp == 4)
          c = (data[o] & 255) << 24 | (data[o + 1] & 255) << 16 | (data[o + 2] & 255) << 8 | (data[o + 3] & 255);
        else
          {
          int v = (data[o] & 255) << 8 | (data[o + 1] & 255);
          // RGB 565 is widened to 8 bits a channel with low bits zero. 0xF800 gives red 0xF8.
          c = 0xFF000000 | (v & 0xF800) << 8 | (v & 0x7E0) << 5 | (v & 0x1F) << 3;
          }
        r.pixels[(y + j) * r.width + x + i] = c;
        }
    return true;
  }

  /** Opens the IMV film of that name, relative to the page, in a video. */
  public ImVi loadVisual(String name)
  {
    ImVideo v = new ImVideo();
    ImIstreamer s = new ImIstreamer();
    try
      {
      if (!s.open(new URL(getDocumentBase(), name).openStream()) || !v.open(this, s))
        return null;
      }
    catch (IOException x)
      {
      log("video " + x);
      return null;
      }
    return v;
  }

  public ImVi createVisual(ImSound icon)
  {
    return new ImViAudio1(icon);
  }

  /** Shows a video over the film and plays it; an earlier one is closed. */
  public void showVisual(ImVi v)
  {
    if (visual != null && visual != v)
      {
      visual.stop();
      visual.close();
      if (visual instanceof Component)
        remove((Component)visual);
      }
    visual = v;
    if (v instanceof Component)
      {
      setLayout(null);
      add((Component)v);
      }
    v.start();
  }

  public void setMode(int mode)
  {
    this.mode = mode;
  }

  public void log(String message)
  {
    System.out.println("ImPlayer: " + message);
  }

  /** The place of display track d in film units: its own plus its groups' places (op 30). */
  final int[] placeOf(int d)
  {
    int x = shownBox[d][0], y = shownBox[d][1];
    // Capped at 100 levels, like the other walks up the group links.
    for (int p = shownParent[d], n = 0; p != 0 && n < 100; p = shownParent[p], n++)
      if (shownBox[p] != null)
        {
        x += shownBox[p][0];
        y += shownBox[p][1];
        }
    return new int[] { x, y };
  }

  /**
   * The box display track d is drawn in, unturned, in film units (x, y, width, height): at its place;
   * an outline from its top (header bytes 8-9: how far its origin, a glyph's baseline, which the op
   * places, lies below its top) at its scale (ops 35/36); a picture at its own size where the op gives none.
   */
  final double[] boxOf(int d)
  {
    int[] xy = placeOf(d), box = shownBox[d];
    byte[] data = tracks[shownTrack[d]];
    if (shownColor[d] == 0)
      {
      ImIrgb p = box[2] > 0 && box[3] > 0 ? null : getPicture(shownTrack[d]);
      return new double[] { xy[0], xy[1], p == null ? box[2] : p.width, p == null ? box[3] : p.height };
      }
    int ow = (data[0] & 255) | (data[1] & 255) << 8, oh = (data[2] & 255) | (data[3] & 255) << 8;
    boolean sized = box[2] > 0 && box[3] > 0 && ow > 0 && oh > 0;
    double sx = shownScale[d] == null ? 1 : shownScale[d][0], sy = shownScale[d] == null ? 1 : shownScale[d][1];
    double h = sized ? box[3] : oh;
    // The header's signed 16-bit baseline offset lifts the origin to the top. It is scaled when
    // the op gives a size, then by the y scale.
    return new double[] { xy[0], xy[1] - (short)((data[8] & 255) | (data[9] & 255) << 8) * (sized ? h / oh : 1) * sy, (sized ? box[2] : ow) * sx, h * sy };
  }

  /**
   * Turns trans, a mapping onto the screen (film units to pixels: fx, fy), as display track d is
   * turned (op 34): about its own place, then about each of its groups' places.
   */
  final void turn(ImTrans trans, int d, int fx, int fy)
  {
    for (int p = d, n = 0; p != 0 && n < 100; p = shownParent[p], n++)
      if (shownAngle[p] != 0 && shownBox[p] != null)
        {
        int[] c = placeOf(p);
        trans.rotate(shownAngle[p], c[0] * fx, c[1] * fy);
        }
  }

  /**
   * The pixels (left, top, right, bottom) a wiped display track (or a track of a wiped group) shows,
   * as misc.FilmBuffer.wipeClip: of its box (a group's: its tracks' boxes), WipeIn (37) shows a growing
   * part and WipeOut (38) a shrinking one over the op's frames, from the edge its direction names
   * (1 right, 2 left, 3 down, 4 up); turned with the group, the pixels around that part; null: all.
   */
  final int[] wipeOf(int d, int fx, int fy)
  {
    for (int p = d, n = 0; p != 0 && n < 100; p = shownParent[p], n++)
      {
      int[] w = shownWipe[p];
      if (w == null || w[1] < 1 || w[1] > 4)
        continue;
      double[] r = null;
      for (int c = 1; c < shownTrack.length; c++)
        if ((c == p || shownParent[c] == p) && shownTrack[c] != 0 && shownBox[c] != null)
          {
          double[] b = boxOf(c);
          r = r == null ? new double[] { b[0], b[1], b[0] + b[2], b[1] + b[3] }
            : new double[] { Math.min(r[0], b[0]), Math.min(r[1], b[1]), Math.max(r[2], b[0] + b[2]), Math.max(r[3], b[1] + b[3]) };
          }
      if (r == null)
        return null;
      // For example, a wipe started at frame 10 lasting 20 frames is at f = 0.25 at frame 15. Wipe
      // in shows a quarter and wipe out shows three quarters.
      double f = Math.max(0, Math.min(1, (frame - w[3]) / (double)Math.max(1, w[2]))), part = w[0] == 37 ? f : 1 - f;
      int k = w[1] <= 2 ? 0 : 1; // its left and right, or top and bottom
      // Directions 1 and 3 keep the left or top edge and move the far edge. Directions 2 and 4
      // keep the far edge.
      if (w[1] == 1 || w[1] == 3)
        r[k + 2] = r[k] + (r[k + 2] - r[k]) * part;
      else
        r[k] = r[k + 2] - (r[k + 2] - r[k]) * part;
      return turnedBox(r, p, fx, fy);
      }
    return null;
  }

  /**
   * The pixels (left, top, right, bottom) around the box r (left, top, right, bottom in film units)
   * turned as display track d is (turn).
   */
  final int[] turnedBox(double[] r, int d, int fx, int fy)
  {
    ImTrans at = new ImTrans();
    at.scaleX = fx;
    at.scaleY = fy;
    turn(at, d, fx, fy);
    int[] e = { Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE };
    for (int i = 0; i < 4; i++)
      {
      // Bit 1 of i picks the left or right edge and bit 0 the top or bottom, giving all four
      // corners.
      int cx = (int)Math.round(r[i & 2]), cy = (int)Math.round(r[1 + (i & 1) * 2]);
      // The ImTrans results are treated as 17.15 fixed point; the shift turns them into whole
      // pixels.
      int px = at.toDeviceX(cx, cy) >> 15, py = at.toDeviceY(cx, cy) >> 15;
      e[0] = Math.min(e[0], px);
      e[1] = Math.min(e[1], py);
      e[2] = Math.max(e[2], px);
      e[3] = Math.max(e[3], py);
      }
    return e;
  }

  /** The URL ref of the topmost display track shown at that point of the applet, or null. */
  final String linkAt(int px, int py)
  {
    int w = getWidth(), h = getHeight() - consoleHeight();
    if (frameWidth > 0 && frameHeight > 0 && w > 0 && h > 0)
      {
      // The click is mapped from pixels to film units, the units boxOf uses.
      px = px * frameWidth / w;
      py = py * frameHeight / h;
      }
    int[] shown = shownTrack;
    String[] links = shownLink;
    // The highest track is drawn last, so it is searched first. Track 0 is never checked.
    for (int d = Math.min(shown.length, links.length) - 1; d > 0; d--)
      {
      int[] box = shownBox[d];
      // Only links starting with '^' or ':' are URL refs.
      if (links[d] == null || "^:".indexOf(links[d].charAt(0)) < 0 || shown[d] == 0 || box == null)
        continue;
      // the box render draws the track in, at its scale
      double[] b = boxOf(d);
      if (px >= b[0] && py >= b[1] && px < b[0] + b[2] && py < b[1] + b[3])
        return links[d];
      }
    return null;
  }

  public void mouseClicked(MouseEvent e) { }
  /**
   * A click on a display track that carries a URL ref (misc.SlideWriter.writeUrlRef: '^' for a new
   * window or ':' for the same one, the encoded address, char 1, the address) shows its address,
   * relative to the page, in the browser; elsewhere, or with no browser, it moves on.
   */
  public void mousePressed(MouseEvent e)
  {
    String link = getAppletContext() != null ? linkAt(e.getX(), e.getY()) : null;
    if (link == null)
      clicked = true;
    else
      {
      // The address lies between the leading marker and the first char 1.
      try { getAppletContext().showDocument(new URL(getDocumentBase(), link.substring(1, link.indexOf(1))), link.charAt(0) == '^' ? "_blank" : "_self"); }
      catch (java.net.MalformedURLException x) { log("link " + x); }
      }
  }

  public void mouseReleased(MouseEvent e) { }
  public void mouseEntered(MouseEvent e) { }
  public void mouseExited(MouseEvent e) { }
  public void keyPressed(KeyEvent e) { clicked = true; }
  public void keyReleased(KeyEvent e) { }
  public void keyTyped(KeyEvent e) { }

  private static int multiplyFixed(int a, int f)
  {
    // The product is taken as a long so large coordinates do not overflow. 100 at 65536 gives 200.
    return (int)((long)a * f >> 15);
  }
}
