package com.melrolin.v400;

import java.applet.Applet;
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The presentation player: plays the .imp film named by the FILE parameter, the "DK" container
 * that misc.FilmWriter.save writes. Its track 1 holds the timeline of operations; resources
 * (images, outlines) are numbered relative to track 7. Pictures and outline shapes are shown on
 * numbered display tracks, drawn in track order; a wait for ever stops until a click or a key.
 */
public class ImPlayer extends Applet implements Runnable, ImIsys, MouseListener, KeyListener
{
  /** Track data and kind by track number. */
  byte[][] tracks = new byte[0][];
  /**
   * kinds[t] is the kind byte the table gave track t; tracks and kinds always grow together in
   * growTracks.
   */
  int[] kinds = new int[0];
  String title;

  /** The timeline (track 1) and the read position in it. */
  byte[] ops;
  /**
   * frame counts the frames waited since the start; goFrame and the wipes measure against it.
   */
  int pos;
  int frame;
  /**
   * Set only when the timeline runs out while playing; it is reported to the LMS on destroy.
   */
  boolean ended;
  /** True while goFrame replays the timeline up to its frame. */
  boolean replaying;

  int frameWidth, frameHeight;
  /**
   * Frames per second; op 11 sets it, and a value of 0 or less falls back to 10.
   */
  int tempo = 10;
  Color background = Color.white;

  /** What each display track shows: resource track, place, size, crop, colour. */
  int[] shownTrack = new int[0];
  int[][] shownBox = new int[0][];
  Color[] shownColor = new Color[0];
  Image[] images = new Image[0];
  /** Where the film was read from: the pictures it keeps beside it are there. */
  URL film;
  GeneralPath[] outlines = new GeneralPath[0];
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

  ImSound sound;
  volatile Thread soundThread;
  Thread playThread;
  volatile boolean running, clicked;
  Image offscreen;
  ImLmsInterface lms;
  /** The video of a slide's movie (an ImVideo, which only the video player jars hold) and the track that names it (0: none shown). */
  ImVi video;
  int videoTrack;

  public void init()
  {
    String bg = getParameter("BGCOLOR");
    if (bg != null)
      {
      // A leading "#" is dropped, so "#ff0000" and "ff0000" give the same colour; a value that
      // does not parse keeps the default.
      try { setBackground(new Color(Integer.parseInt(bg.replace("#", ""), 16))); }
      catch (NumberFormatException x) { }
      }
    addMouseListener(this);
    addKeyListener(this);
    String lmsClass = getParameter("LMS");
    if (lmsClass != null)
      {
      try
        {
        // Any failure in creating or starting the LMS object leaves the player running without
        // one.
        lms = (ImLmsInterface)Class.forName(lmsClass).getDeclaredConstructor().newInstance();
        lms.start(this);
        }
      catch (Throwable x) { lms = null; }
      }
    String file = getParameter("FILE");
    // A jar FILE becomes "jar:" + its page-relative URL + "!/a.imp"; film keeps that URL so
    // pictures beside the film resolve against it.
    if (file != null)
      {
      // an -imp.jar holds the film as a.imp
      try { open((film = new URL((file.endsWith(".jar") ? "jar:" : "") + new URL(getDocumentBase(), file) + (file.endsWith(".jar") ? "!/a.imp" : ""))).openStream()); }
      catch (IOException x) { System.out.println("ImPlayer Error: open " + x); }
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
      // A stream not starting with "DK" is rejected before any track is read.
      if (s.read() != 'D' || s.read() != 'K')
        throw new IOException("film");
      s.read();
      s.read(); // version 0, 4
      // n is the title length; 0 means no title and no trailing 0 byte.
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
      readLength(s); // number of tracks
      // per row a table of (track, kind, length) ending with 0, then a final 0
      int[] order = new int[16], lengths = new int[16];
      int count = 0;
      for (int row = 0; row < rows; row++)
        {
        int t;
        // A track number of 0 ends a row's table, so track 0 is never listed.
        while ((t = readLength(s)) != 0)
          {
          // order and lengths double when full (16, 32, 64, ...), keeping the table order the data
          // follows in.
          if (count == order.length)
            {
            int[] o2 = new int[count * 2], l2 = new int[count * 2];
            System.arraycopy(order, 0, o2, 0, count);
            System.arraycopy(lengths, 0, l2, 0, count);
            order = o2;
            lengths = l2;
            }
          int kind = s.read();
          order[count] = t;
          lengths[count++] = readLength(s);
          growTracks(t);
          kinds[t] = kind;
          }
        }
      // One more length, 0, must follow the last row; anything else means the table was misread.
      if (readLength(s) != 0)
        throw new IOException("film table");
      // The data follows in table order, each track as many bytes as its length; short reads loop,
      // and end of stream fails the whole open.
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
      System.out.println("ImPlayer Error: " + x.getMessage());
      return false;
      }
    // With no track 1 the timeline is empty and run ends at once.
    ops = tracks.length > 1 && tracks[1] != null ? tracks[1] : new byte[0];
    pos = 0;
    frame = 0;
    ended = false;
    // the frame size, tempo and background ops come first
    readSetup();
    if (isShowing())
      start();
    return true;
  }

  private final void growTracks(int t)
  {
    if (t >= tracks.length)
      {
      // Grows to t + 10, so a few higher tracks fit without copying again.
      byte[][] t2 = new byte[t + 10][];
      int[] k2 = new int[t + 10];
      System.arraycopy(tracks, 0, t2, 0, tracks.length);
      System.arraycopy(kinds, 0, k2, 0, kinds.length);
      tracks = t2;
      kinds = k2;
      }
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
      // E.g. bytes 0x81 0x05 give (1 << 7) | 5 = 133.
      v = (v << 7) | (b & 127);
      }
    while ((b & 128) != 0);
    return v;
  }

  private final int readByte()
  {
    // No bounds check: run and readSetup test pos before each op, and getOutline catches the
    // overrun.
    return ops[pos++] & 255;
  }

  private final int readVarUInt()
  {
    int v = 0, b;
    do
      {
      b = ops[pos++];
      v = (v << 7) | (b & 127);
      }
    while ((b & 128) != 0);
    return v;
  }

  private final int readSignedVarInt()
  {
    int u = readVarUInt();
    // The low bit is the sign: e.g. 5 gives -2 and 4 gives 2.
    return (u & 1) != 0 ? -(u >>> 1) : u >>> 1;
  }

  private final void readSetup()
  {
    while (pos < ops.length)
      {
      // Peeks without advancing, so the first op of another kind is left for run.
      int op = ops[pos] & 255;
      if (op != 16 && op != 11 && op != 18)
        break;
      step();
      }
  }

  /**
   * Carries out one operation of the timeline.
   * @return the milliseconds to show the frame before going on: 0 to go on at once, -1 to wait
   * for a click or a key
   */
  final synchronized int step()
  {
    // Every case must read exactly its operands, even ones it ignores, or all later ops are
    // misread.
    int op = readByte();
    switch (op)
      {
      case 0: // button on a track
      case 26: // button: its text, a length then the characters as var-ints (misc.FilmBuffer.readButton)
        {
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
        show(readVarUInt(), 0, null, null);
        return 0;
      case 3: // go to frame
        // In a replay the target is read but not followed, so goFrame never re-enters itself.
        if (replaying)
          readVarUInt();
        else
          goFrame(readVarUInt());
        return 0;
      case 7: // picture
        {
        int d = readVarUInt(), id = readVarUInt();
        int x = readSignedVarInt(), y = readSignedVarInt();
        // Resource ids count from track 7, so id 3 shows track 10; a width and height of 0 mean
        // the picture's own size (boxOf).
        show(d, id + 7, new int[] { x, y, 0, 0, 0, 0, 0, 0 }, null);
        return 0;
        }
      case 24: // picture at a size, cropped
        {
        int d = readVarUInt(), id = readVarUInt();
        int[] box = new int[8];
        box[0] = readSignedVarInt();
        box[1] = readSignedVarInt();
        for (int i = 2; i < 8; i++)
          box[i] = readVarUInt();
        show(d, id + 7, box, null);
        return 0;
        }
      case 23: // outline shape filled with a colour
        {
        int d = readVarUInt(), id = readVarUInt();
        int[] box = new int[8];
        box[0] = readSignedVarInt();
        box[1] = readSignedVarInt();
        box[2] = readVarUInt();
        box[3] = readVarUInt();
        Color c = new Color(readByte(), readByte(), readByte());
        show(d, id + 7, box, c);
        return 0;
        }
      case 8: // script
      case 16: // frame size
        {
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
        // A replay reads the sound operand but plays nothing, so jumping to a frame is silent.
        if (replaying)
          readVarUInt();
        else
          playSound(readVarUInt() + 7);
        return 0;
      case 11: // tempo
        tempo = readVarUInt();
        // Keeps the divisions by tempo below from dividing by zero.
        if (tempo <= 0)
          tempo = 10;
        return 0;
      case 13: // wait frames
        {
        int n = readVarUInt();
        frame += n;
        // E.g. at tempo 10, five frames wait 5 * 1000 / 10 = 500 ms.
        return n * 1000 / tempo;
        }
      case 17: // wait one frame
        frame++;
        return 1000 / tempo;
      case 27: // wait for ever
        frame++;
        // -1 makes run wait for a click or key; the frame still counts.
        return -1;
      case 18: // background colour
        background = new Color(readByte(), readByte(), readByte());
        return 0;
      case 19:
      case 25: // wipe: the next frame is shown at once
        readByte();
        readVarUInt();
        return 0;
      case 20: // sound wait
        readByte();
        // Skipped in a replay, as no sound was started.
        if (!replaying)
          waitSound();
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
        // Stored as 255 - alpha, so the 0 of a new slot means opaque.
        shownClear[d] = 255 - readByte();
        return 0;
        }
      case 32: // colour of a display track
        {
        int d = readVarUInt();
        Color c = new Color(readByte(), readByte(), readByte());
        // Only a track already showing a coloured outline is recoloured; a picture (null colour)
        // stays a picture.
        if (d < shownColor.length && shownColor[d] != null)
          shownColor[d] = c;
        return 0;
        }
      case 33: // move a display track, or place a group track before its link
        {
        int d = readVarUInt(), x = readSignedVarInt(), y = readSignedVarInt();
        grow(d);
        // A slot without a box gets an empty one, so a group can be placed before op 30 links it.
        if (shownBox[d] == null)
          shownBox[d] = new int[8];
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
        // Both ends are included.
        for (int d = a; d <= b; d++)
          show(d, 0, null, null);
        return 0;
        }
      case 43:
      case 45:
        readVarUInt();
        return 0;
      case 30: // link display tracks first.. to a group track, at the place op 33 gave it (else 0, 0)
        {
        int g = readVarUInt(), first = readVarUInt(), n = readVarUInt();
        // Covers the linked range, indexes first to first + n - 1.
        grow(Math.max(g, first + n));
        // A group showing nothing gets a box at 0, 0 unless op 33 already placed it, so placeOf
        // can add its place.
        if (shownTrack[g] == 0 && shownBox[g] == null)
          shownBox[g] = new int[8];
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
        // Records the frame the wipe starts on; wipeOf measures its progress from there.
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
        // A zero denominator clears the scale instead of dividing by zero; e.g. op 35 with 3/2 and
        // 1/1 makes the width 1.5 times and keeps the height.
        shownScale[d] = dx == 0 || dy == 0 ? null : new double[] { nx / (double) dx, ny / (double) dy };
        return 0;
        }
      case 46:
        for (int i = 0; i < 6; i++)
          readVarUInt();
        return 0;
      default:
        System.out.println("ImPlayer Error: op " + op);
        // An unknown op's operands cannot be skipped, so the rest of the timeline is dropped
        // rather than misread.
        pos = ops.length;
        return 0;
      }
  }

  /**
   * Plays a sound track: a code (8 mu-law, 16 16-bit PCM, 1 compressed blocks), the number of
   * 8 kHz samples, then the data. A feeder thread hands it to the sound output.
   */
  final void playSound(final int t)
  {
    stopSound();
    // The previous sound is already stopped, so a missing track still silences it.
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
            s.feedMuLaw(in, samples);
          else if (code == 16)
            s.feedPcm(in, samples * 2);
          else if (code == 1)
            s.feedFromStream(in, samples);
          // After feeding, the buffer is pumped until it empties, the output fails, or stopSound
          // or a new playSound replaces soundThread.
          while (soundThread == this && !s.isBufferEmpty() && !s.audioFailed)
            {
            s.pump();
            Thread.sleep(10);
            }
          }
        catch (IOException x) { }
        catch (InterruptedException x) { }
        }
      };
    soundThread.start();
  }

  /** Waits until the sound playing has been played out. */
  final void waitSound()
  {
    Thread t = soundThread;
    if (t != null)
      {
      // No timeout: the timeline stays here until the feeder ends, which stopSound or a drained
      // buffer brings about.
      try { t.join(); }
      catch (InterruptedException x) { }
      }
  }

  final void stopSound()
  {
    Thread t = soundThread;
    // Cleared before the interrupt so the feeder's soundThread == this test fails.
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
      // Waits at most a second, so a feeder that does not end cannot hold the caller.
      try { t.join(1000); }
      catch (InterruptedException x) { }
      }
  }

  /** Plays from the start until the timeline reaches frame n (frames count from 1). */
  private final void goFrame(int n)
  {
    pos = 0;
    frame = 0;
    // An empty shownTrack makes the next grow build every slot array afresh, so all display tracks
    // start cleared.
    shownTrack = new int[0];
    replaying = true;
    // Stops once frame reaches n - 1, i.e. after the wait that ends frame n - 1, so play goes on
    // with frame n's ops.
    while (pos < ops.length && frame + 1 < n)
      step();
    replaying = false;
  }

  private final void show(int d, int resource, int[] box, Color c)
  {
    grow(d);
    // the track goes in last: render (on the paint thread) reads its box and colour once it sees it
    shownBox[d] = box;
    shownColor[d] = c;
    shownParent[d] = 0;
    shownScale[d] = null;
    shownLink[d] = null;
    // A new show resets the group link, scale, URL ref, alpha, angle and wipe of the slot.
    shownClear[d] = shownAngle[d] = 0;
    shownWipe[d] = null;
    // Resource 0 or a missing track leaves the slot empty, and render skips it.
    shownTrack[d] = resource < tracks.length && tracks[resource] != null ? resource : 0;
  }

  private final void grow(int d)
  {
    if (d >= shownTrack.length)
      {
      int n = d + 10;
      int[] t2 = new int[n], p2 = new int[n], k2 = new int[n], a2 = new int[n];
      double[][] s2 = new double[n][];
      int[][] b2 = new int[n][], w2 = new int[n][];
      Color[] c2 = new Color[n];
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
      shownClear = k2;
      shownAngle = a2;
      shownWipe = w2;
      shownBox = b2;
      shownColor = c2;
      shownParent = p2;
      shownScale = s2;
      shownLink = l2;
      shownTrack = t2;
      }
  }

  /**
   * The picture of an image track: a 12-byte header, then the image file; a picture the film keeps
   * beside it (type 21 PNG, 20 JPEG, as the 5.0 output writes it) is the file named after its track there.
   */
  final Image getImage(int t)
  {
    if (t >= images.length)
      {
      // Sized to tracks.length, which covers any track number.
      Image[] i2 = new Image[tracks.length];
      System.arraycopy(images, 0, i2, 0, images.length);
      images = i2;
      }
    if (images[t] == null)
      {
      byte[] b = tracks[t];
      int head = b[4] == 2 ? 16 : 12; // a JPEG picture (type 2) follows a 16-byte header
      Image im = null;
      // A malformed URL falls back to the bytes kept in the track.
      if ((b[4] == 20 || b[4] == 21) && film != null)
        {
        try { im = Toolkit.getDefaultToolkit().createImage(new URL(film, t + (b[4] == 21 ? ".png" : ".jpg"))); }
        catch (java.net.MalformedURLException x) { }
        }
      if (im == null)
        im = Toolkit.getDefaultToolkit().createImage(b, head, b.length - head);
      MediaTracker mt = new MediaTracker(this);
      mt.addImage(im, 0);
      // Waits for the load so the size is known when drawn; an interrupt leaves it loading.
      try { mt.waitForID(0); }
      catch (InterruptedException x) { }
      images[t] = im;
      }
    return images[t];
  }

  /**
   * The outline of an outline track: a 12-byte header (width, height, kind, ...), then signed values:
   * 61 starts a new sub-path, 63 lines, 62 quadratic and 60 cubic curves; points are deltas in
   * eighths of a unit from the previous point. A polygon track (kind 13 or 14, header byte 4) holds
   * points (x, y) in units of its size from byte 16 (kind 13) or 34 (kind 14, filled when bytes
   * 22-23 are 0, else left out), as misc.SlideWriter.drawPolygon and drawShapePolygon write them.
   * It borrows the read position of step() (paint and the play thread), so the two never run at once.
   */
  final synchronized GeneralPath getOutline(int t)
  {
    if (t >= outlines.length)
      {
      GeneralPath[] o2 = new GeneralPath[tracks.length];
      System.arraycopy(outlines, 0, o2, 0, outlines.length);
      outlines = o2;
      }
    if (outlines[t] == null)
      {
      // ops and pos are restored afterwards, so step resumes where it was.
      byte[] saved = ops;
      int savedPos = pos;
      ops = tracks[t];
      pos = 12;
      GeneralPath p = new GeneralPath(GeneralPath.WIND_NON_ZERO);
      int command = 63, x = 0, y = 0;
      boolean first = true;
      try
        {
        if (ops[4] == 9)
          {
          // a kind-9 outline (a slide's background, misc.SlideWriter.createEffectUnit) fills its size
          p.append(new java.awt.Rectangle(word(ops, 0), word(ops, 2)), false);
          pos = ops.length;
          }
        if (ops[4] == 13 || ops[4] == 14)
          {
          for (pos = ops[4] == 13 ? 16 : word(ops, 22) == 0 ? 34 : ops.length; pos < ops.length; first = false)
            {
            x = readSignedVarInt();
            // An odd trailing value has no y and is dropped.
            if (pos >= ops.length)
              break;
            y = readSignedVarInt();
            if (first)
              p.moveTo(x, y);
            else
              p.lineTo(x, y);
            }
          pos = ops.length;
          }
        while (pos < ops.length)
          {
          int v = readSignedVarInt();
          if (v == 61)
            {
            p.closePath();
            first = true;
            command = 63;
            continue;
            }
          if (v == 63 || v == 62 || v == 60)
            {
            command = v;
            v = readSignedVarInt();
            }
          // Each x is a delta from the previous point; e.g. 63, 16, 8 from the origin goes to (2,
          // 1) after the division by 8.
          v += x;
          if (command == 63)
            {
            x = v;
            y += readSignedVarInt();
            if (first)
              p.moveTo(x / 8f, y / 8f);
            else
              p.lineTo(x / 8f, y / 8f);
            first = false;
            continue;
            }
          // The control point is relative to the last point, and each further point to the one
          // before it.
          int cx = v, cy = y + readSignedVarInt();
          x = cx + readSignedVarInt();
          y = cy + readSignedVarInt();
          if (command == 60)
            {
            int c2x = x, c2y = y;
            x += readSignedVarInt();
            y += readSignedVarInt();
            p.curveTo(cx / 8f, cy / 8f, c2x / 8f, c2y / 8f, x / 8f, y / 8f);
            }
          else
            p.quadTo(cx / 8f, cy / 8f, x / 8f, y / 8f);
          }
        if (p.getCurrentPoint() != null) // an unfilled kind-14 track has no points
          p.closePath();
        }
      catch (ArrayIndexOutOfBoundsException x2) { }
      ops = saved;
      pos = savedPos;
      outlines[t] = p;
      }
    return outlines[t];
  }

  private static int word(byte[] b, int i)
  {
    // Little-endian, unsigned: e.g. bytes 0x20 0x03 give 800.
    return (b[i] & 255) | (b[i + 1] & 255) << 8;
  }

  public void start()
  {
    // Nothing to do without a film or while already playing; open calls this too.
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
      // The interrupt ends a sleep at once; the join waits at most two seconds.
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
    if (video != null)
      video.close();
    if (lms != null)
      {
      // Progress is the frame number, with whether the film ran to its end.
      lms.save(ended, Integer.toString(frame));
      lms.stop();
      lms = null;
      }
  }

  public void run()
  {
    while (running && pos < ops.length)
      {
      int wait = step();
      // Ops that do not wait run back to back, so a frame's changes appear in one repaint.
      if (wait == 0)
        continue;
      repaint();
      try
        {
        if (wait > 0)
          Thread.sleep(wait);
        else
          {
          // Cleared just before waiting, so an earlier click does not skip this wait.
          clicked = false;
          while (running && !clicked)
            Thread.sleep(20);
          }
        }
      catch (InterruptedException x) { }
      }
    // Only a natural end, not stop, reports completion and sets ended.
    if (running)
      {
      repaint();
      if (lms != null)
        lms.save(true, Integer.toString(frame));
      ended = true;
      }
    playThread = null;
  }

  public void update(Graphics g)
  {
    // No background clear: paint covers the whole area from the offscreen image.
    paint(g);
  }

  public void paint(Graphics g)
  {
    int w = getWidth(), h = getHeight() - consoleHeight();
    if (w <= 0 || h <= 0)
      return;
    // Rebuilt only when the size changes; drawing offscreen keeps a half-drawn frame from showing.
    if (offscreen == null || offscreen.getWidth(null) != w || offscreen.getHeight(null) != h)
      offscreen = createImage(w, h);
    if (offscreen == null)
      return;
    Graphics2D g2 = (Graphics2D)offscreen.getGraphics();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setColor(background);
    g2.fillRect(0, 0, w, h);
    if (frameWidth > 0 && frameHeight > 0)
      g2.scale((double)w / frameWidth, (double)h / frameHeight);
    render(g2);
    g2.dispose();
    g.drawImage(offscreen, 0, 0, null);
  }

  /** Height kept free for a console below the film. */
  int consoleHeight()
  {
    return 0;
  }

  /**
   * Draws the display tracks in track order, in film units; a linked track at its groups' places plus
   * its own, at its alpha and its groups', turned and wiped with them; a track at alpha 0 is not drawn.
   */
  final void render(Graphics2D g)
  {
    // One read of the array, since the play thread may replace shownTrack (grow, goFrame) while
    // this paints.
    int[] shown = shownTrack;
    int movie = 0;
    int[] place = null;
    for (int d = 0; d < shown.length; d++)
      {
      int t = shown[d];
      int[] box = shownBox[d];
      if (t == 0 || box == null)
        continue;
      float alpha = 1;
      // Alpha multiplies up the group chain, e.g. a half-clear track in a half-clear group draws
      // at 0.25; n < 100 bounds the walk.
      for (int p = d, n = 0; p != 0 && n < 100; p = shownParent[p], n++)
        alpha *= (255 - shownClear[p]) / 255f;
      if (alpha == 0)
        continue;
      int[] xy = placeOf(d);
      int x = xy[0], y = xy[1];
      byte[] data = tracks[t];
      if (shownColor[d] == null && data[4] == 15)
        {
        // a picture track of type 15 is a movie (misc.SlideWriter.addSlideImage): the .imv it names, beside the page, plays in a video centred on its place
        movie = t;
        double sx = g.getTransform().getScaleX(), sy = g.getTransform().getScaleY();
        // Converted to applet pixels: the video is a component on the applet, not drawn into the
        // film.
        place = new int[] { (int)(x * sx), (int)(y * sy), (int)(box[2] * sx), (int)(box[3] * sy) };
        continue;
        }
      // Transform and clip are restored after each track so turns and wipes do not carry over.
      AffineTransform saved = g.getTransform();
      Shape clip = g.getClip(), wipe = wipeOf(d);
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
      if (wipe != null)
        g.clip(wipe);
      g.transform(turnOf(d));
      double[] b = boxOf(d);
      if (shownColor[d] != null)
        {
        GeneralPath p = getOutline(t);
        int ow = word(data, 0), oh = word(data, 2);
        AffineTransform at = AffineTransform.getTranslateInstance(b[0], b[1]);
        // E.g. an outline 100 wide in a box 200 wide is scaled by 2.
        at.scale(ow > 0 ? b[2] / ow : 1, oh > 0 ? b[3] / oh : 1);
        g.setColor(shownColor[d]);
        if (data[4] == 13 && word(data, 10) > 0)
          {
          // a kind-13 polygon with a line width (header bytes 10-11) is drawn as a line
          g.setStroke(new BasicStroke(word(data, 10)));
          g.draw(p.createTransformedShape(at));
          }
        else
          g.fill(p.createTransformedShape(at));
        }
      else
        g.drawImage(getImage(t), x, y, (int)b[2], (int)b[3], null);
      g.setTransform(saved);
      g.setClip(clip);
      }
    // The video changes only when the movie track does, so it is not reloaded on every paint.
    if (movie != videoTrack)
      {
      if (video != null)
        {
        video.stop();
        video.close();
        remove((Component)video);
        }
      video = movie != 0 && isActive() ? loadVisual(visualName(tracks[movie])) : null;
      if (video != null)
        {
        setLayout(null);
        add((Component)video);
        video.start();
        }
      videoTrack = movie;
      }
    if (video != null)
      ((ImVideo)video).setPosition(place[0], place[1], place[2], place[3]);
  }

  /** Opens the IMV film of that name, relative to the page, in a video. */
  final ImVi loadVisual(String name)
  {
    ImVi v = new ImVideo();
    ImIstreamer s = new ImIstreamer();
    try
      {
      if (!s.open(new URL(getDocumentBase(), name).openStream()) || !v.open(this, s))
        return null;
      }
    catch (IOException x)
      {
      System.out.println("ImPlayer Error: video " + x);
      return null;
      }
    return v;
  }

  /** The name of a movie track: its length at header bytes 14-15, then the characters as var-ints. */
  static String visualName(byte[] b)
  {
    StringBuffer s = new StringBuffer();
    for (int i = 16, n = word(b, 14); n > 0; n--)
      {
      int c = 0;
      do
        c = (c << 7) | (b[i] & 127);
      while ((b[i++] & 128) != 0);
      s.append((char)c);
      }
    return s.toString();
  }

  /** Sounds play through javax.sound, or the older audio player where no line is free. */
  public ImVi createVisual(ImSound sound)
  {
    ImViAudio2 out = new ImViAudio2(sound);
    if (out.line == null)
      return new ImViAudio1(sound);
    return out;
  }

  /** The place of display track d in film units: its own plus its groups' places (op 30). */
  final int[] placeOf(int d)
  {
    int x = shownBox[d][0], y = shownBox[d][1];
    // n < 100 bounds the walk should groups link in a loop.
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
    if (shownColor[d] == null)
      {
      // The picture is loaded only when the op gave no size.
      Image im = box[2] > 0 && box[3] > 0 ? null : getImage(shownTrack[d]);
      return new double[] { xy[0], xy[1], im == null ? box[2] : im.getWidth(null), im == null ? box[3] : im.getHeight(null) };
      }
    int ow = word(data, 0), oh = word(data, 2);
    boolean sized = box[2] > 0 && box[3] > 0 && ow > 0 && oh > 0;
    double sx = shownScale[d] == null ? 1 : shownScale[d][0], sy = shownScale[d] == null ? 1 : shownScale[d][1];
    double h = sized ? box[3] : oh;
    // E.g. an outline 100 by 50 with its origin 40 below its top, placed at y 200 in a 200 by 100
    // box: the top is 200 - 40 * 2 = 120.
    return new double[] { xy[0], xy[1] - (short)word(data, 8) * (sized ? h / oh : 1) * sy, (sized ? box[2] : ow) * sx, h * sy };
  }

  /** How display track d is turned (op 34): about its own place, then about each of its groups' places. */
  final AffineTransform turnOf(int d)
  {
    AffineTransform at = new AffineTransform();
    for (int p = d, n = 0; p != 0 && n < 100; p = shownParent[p], n++)
      if (shownAngle[p] != 0 && shownBox[p] != null)
        {
        int[] xy = placeOf(p);
        // preConcatenate applies the track's own turn first, then each group's out to the top.
        at.preConcatenate(AffineTransform.getRotateInstance(Math.toRadians(shownAngle[p]), xy[0], xy[1]));
        }
    return at;
  }

  /**
   * The part of the film a wiped display track (or a track of a wiped group) shows, as
   * misc.FilmBuffer.wipeClip: of its box (a group's: its tracks' boxes), WipeIn (37) shows a growing
   * part and WipeOut (38) a shrinking one over the op's frames, from the edge its direction names
   * (1 right, 2 left, 3 down, 4 up), turned with the group; null: all of it.
   */
  final Shape wipeOf(int d)
  {
    for (int p = d, n = 0; p != 0 && n < 100; p = shownParent[p], n++)
      {
      int[] w = shownWipe[p];
      if (w == null || w[1] < 1 || w[1] > 4)
        continue;
      Rectangle2D r = null;
      // The box covers the wiped track and its direct tracks only.
      for (int c = 1; c < shownTrack.length; c++)
        if ((c == p || shownParent[c] == p) && shownTrack[c] != 0 && shownBox[c] != null)
          {
          double[] b = boxOf(c);
          Rectangle2D cr = new Rectangle2D.Double(b[0], b[1], b[2], b[3]);
          r = r == null ? cr : r.createUnion(cr);
          }
      // A wiped group showing nothing is not clipped.
      if (r == null)
        return null;
      // E.g. a wipe in over 10 frames from frame 5 shows (8 - 5) / 10 = 30% at frame 8; direction
      // 2 grows from the right edge.
      double f = Math.max(0, Math.min(1, (frame - w[3]) / (double)Math.max(1, w[2]))), part = w[0] == 37 ? f : 1 - f;
      double pw = w[1] <= 2 ? r.getWidth() * part : r.getWidth(), ph = w[1] >= 3 ? r.getHeight() * part : r.getHeight();
      return turnOf(p).createTransformedShape(new Rectangle2D.Double(w[1] == 2 ? r.getMaxX() - pw : r.getX(), w[1] == 4 ? r.getMaxY() - ph : r.getY(), pw, ph));
      }
    return null;
  }

  /** The URL ref of the topmost display track shown at that point of the applet, or null. */
  final String linkAt(int px, int py)
  {
    int w = getWidth(), h = getHeight() - consoleHeight();
    if (frameWidth > 0 && frameHeight > 0 && w > 0 && h > 0)
      {
      // The inverse of paint's scale: e.g. x 160 in a 320-wide applet showing a 640-wide film is
      // 320.
      px = px * frameWidth / w;
      py = py * frameHeight / h;
      }
    int[] shown = shownTrack;
    String[] links = shownLink;
    // Searched from the highest track down, as later tracks are drawn on top; track 0 is never
    // tested.
    for (int d = Math.min(shown.length, links.length) - 1; d > 0; d--)
      {
      int[] box = shownBox[d];
      // Only a link starting with '^' or ':' is a URL ref.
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
   * relative to the page, in the browser; elsewhere, or with no browser (ImpViewer), it moves on.
   */
  public void mousePressed(MouseEvent e)
  {
    // Without an applet context no links are tested, and every click moves on.
    String link = getAppletContext() != null ? linkAt(e.getX(), e.getY()) : null;
    if (link == null)
      clicked = true;
    else
      {
      // The address is what lies between the leading char and char 1, e.g. "^x.html" then char 1
      // opens x.html in a new window.
      try { getAppletContext().showDocument(new URL(getDocumentBase(), link.substring(1, link.indexOf(1))), link.charAt(0) == '^' ? "_blank" : "_self"); }
      catch (java.net.MalformedURLException x) { System.out.println("ImPlayer Error: link " + x); }
      }
  }

  public void mouseReleased(MouseEvent e) { }
  public void mouseEntered(MouseEvent e) { }
  public void mouseExited(MouseEvent e) { }
  /**
   * Any key counts as a click.
   */
  public void keyPressed(KeyEvent e) { clicked = true; }
  public void keyReleased(KeyEvent e) { }
  public void keyTyped(KeyEvent e) { }
}
