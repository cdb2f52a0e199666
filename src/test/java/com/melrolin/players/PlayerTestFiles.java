package com.melrolin.players;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.imageio.ImageIO;

/**
 * Small films for the player tests, written in the layouts the players read: IMV with PNG
 * frames (8) and mu-law audio, and the "DK" film of
 * misc.FilmWriter.save. Check bytes are those of an unregistered encoder.
 */
public final class PlayerTestFiles {
    private PlayerTestFiles() {
    }

    /**
     * Little-endian: low byte first; 320 is written 0x40, 0x01.
     */
    static void u16(OutputStream o, int v) throws IOException {
        o.write(v);
        // write keeps only the low 8 bits, so values above 65535 lose their top bits.
        o.write(v >> 8);
    }

    /** 7-bit groups, high group first, bit 7 on all but the last byte. */
    public static void varUInt(OutputStream o, int v) throws IOException {
        int n = 0;
        // n counts the groups after the first: 300 has n = 1 and is written 0x82, 0x2C; >>> makes
        // a negative v take five groups.
        for (int t = v; (t >>>= 7) != 0;) n++;
        for (int i = n; i > 0; i--) o.write(((v >>> (7 * i)) & 127) | 128);
        o.write(v & 127);
    }

    /** The sign goes into bit 0. */
    public static void signedVarInt(OutputStream o, int v) throws IOException {
        // Magnitude shifted left, sign in bit 0: 20 becomes 40, -20 becomes 41.
        varUInt(o, v < 0 ? (-v << 1) | 1 : v << 1);
    }

    /**
     * 'IMV1', width and height as 16-bit, fps byte, audio-bits byte, frame count in 3 bytes low
     * first, codec, then a check byte.
     */
    static void header(OutputStream o, int w, int h, int fps, int audio, int frames, int codec) throws IOException {
        o.write('I');
        o.write('M');
        o.write('V');
        o.write('1');
        u16(o, w);
        u16(o, h);
        o.write(fps);
        o.write(audio);
        o.write(frames);
        o.write(frames >> 8);
        o.write(frames >> 16);
        o.write(codec);
        // Check byte is (w + h + frames + 1) mod 256: 151 for 80 x 60 with 10 frames.
        o.write((w + h + frames + 1) & 255);
    }

    /** Frame f of the applet film: its colour steps from blue to red over the film. */
    public static Color frameColor(int f, int frames) {
        // Integer division: with 10 frames, frame 9 is (255, 0, 0) and frame 4 is (113, 0, 142);
        // frames must be at least 2.
        return new Color(255 * f / (frames - 1), 0, 255 - 255 * f / (frames - 1));
    }

    static byte[] png(int w, int h, Color c) throws IOException {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, "png", o);
        return o.toByteArray();
    }

    /** A mu-law byte of a 16-bit sample (G.711). */
    public static int muLaw(int s) {
        int sign = s < 0 ? 0x80 : 0;
        if (s < 0) s = -s;
        // Clipping at 32635 keeps the sample plus the bias 132 within 15 bits: 32635 + 132 =
        // 32767.
        if (s > 32635) s = 32635;
        s += 132;
        int exp = 7;
        // exp is the place of the highest set bit from 14 down to 7, giving 7 to 0; the four bits
        // below it form the mantissa.
        for (int m = 0x4000; (s & m) == 0 && exp > 0; m >>= 1) exp--;
        // The byte is stored inverted; 4000 becomes 4132, exp 5, mantissa 0, so 0xAF.
        return ~(sign | (exp << 4) | ((s >> (exp + 3)) & 15)) & 255;
    }

    /**
     * Applet film: PNG frames (codec 8; later frames leave out the shared PNG header but for its
     * CRC), each followed by the audio that keeps pace with it: audioBits 8 is one mu-law byte
     * per sample of the given level, 16 is 16-bit PCM.
     */
    public static byte[] appletImv(int w, int h, int fps, int frames, int audioBits, int level) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        header(o, w, h, fps, audioBits, frames, 8);
        int consumed = 0;
        for (int f = 0; f < frames; f++) {
            byte[] p = png(w, h, frameColor(f, frames));
            varUInt(o, w);
            varUInt(o, h);
            varUInt(o, 0);
            varUInt(o, 0);
            // The left-out 29 bytes are the PNG signature and IHDR up to its CRC; bytes 29-32 (the
            // CRC) are kept, so 4 + (length - 33) = length - 29 bytes follow.
            int len = f == 0 ? p.length : p.length - 29;
            // The length takes 3 bytes, low first, so a frame's data must stay under 16 MiB.
            o.write(len);
            o.write(len >> 8);
            o.write(len >> 16);
            if (f == 0) {
                o.write(p);
            } else {
                o.write(p, 29, 4);
                o.write(p, 33, p.length - 33);
            }
            if (audioBits != 0) {
                // By the end of frame f, (f + 1) * 8000 / fps samples are due; the shortfall is
                // rounded up to whole 320-byte blocks. At 10 fps frame 0 writes 960, frame 1
                // writes 640, frame 2 writes 960.
                int n = ((f + 1) * 8000 / fps - consumed + 319) / 320 * 320;
                consumed += n;
                for (int i = 0; i < n; i++) {
                    // With 16 bits the bytes alternate low and high byte of the level, so n bytes
                    // make n / 2 samples.
                    o.write(audioBits == 8 ? muLaw(level) : (i & 1) == 0 ? level : level >> 8);
                }
            }
        }
        return o.toByteArray();
    }

    public static byte[] imageTrack(int w, int h, Color c) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        u16(o, w);
        u16(o, h);
        // Same 12-byte header as the outline and polygon tracks, differing only in the kind byte:
        // 22 here, 18 and 13 there.
        o.write(22);
        o.write(0);
        u16(o, 0);
        u16(o, 0);
        u16(o, 0);
        o.write(png(w, h, c));
        return o.toByteArray();
    }

    /** An outline track as misc.TextGlyphEncoder.encodeShape writes it (straight segments). */
    public static byte[] outlineTrack(Shape s) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        Rectangle b = s.getBounds();
        u16(o, b.width);
        u16(o, b.height);
        o.write(18);
        o.write(0);
        u16(o, 0);
        u16(o, 0);
        u16(o, 0);
        // Flattened with tolerance 0.5, so curves come out as straight segments only.
        PathIterator it = s.getPathIterator(null, 0.5);
        double[] c = new double[6];
        // prev starts as a close so the first move writes no 61.
        int lx = 0, ly = 0, prev = PathIterator.SEG_CLOSE;
        while (!it.isDone()) {
            int seg = it.currentSegment(c);
            it.next();
            if (seg == PathIterator.SEG_CLOSE) {
                // 61 separates subpaths: a close writes it unless it ends the path, and a move
                // writes it only after an open subpath, so it is never doubled or trailing.
                if (!it.isDone()) signedVarInt(o, 61);
                prev = seg;
                continue;
            }
            if (seg == PathIterator.SEG_MOVETO && prev != PathIterator.SEG_CLOSE) signedVarInt(o, 61);
            // Eighths of a unit from the bounds' corner, rounded half up.
            int x = (int) ((c[0] - b.x) * 8 + .5), y = (int) ((c[1] - b.y) * 8 + .5);
            signedVarInt(o, 63);
            // Deltas from the last point, carried across subpaths; lx and ly are never reset on a
            // move.
            signedVarInt(o, x - lx);
            signedVarInt(o, y - ly);
            lx = x;
            ly = y;
            prev = seg;
        }
        return o.toByteArray();
    }

    /** A square polygon track as misc.SlideWriter.drawPolygon writes it: kind 13, filled, points from byte 16. */
    static byte[] polygonTrack() throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        u16(o, 1000);
        u16(o, 1000);
        o.write(13);
        o.write(0);
        for (int i = 0; i < 5; i++) u16(o, 0);
        // The square's corners (1000, 0), (1000, 1000), (0, 1000), (0, 0).
        for (int v : new int[] { 1000, 0, 1000, 1000, 0, 1000, 0, 0 }) signedVarInt(o, v);
        return o.toByteArray();
    }

    /** What the applet host prints (its showDocument lines) on a click at (x, y). */
    public static String click(java.applet.Applet p, int x, int y) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // dispatchEvent runs the press at once, so the host's lines are printed before
            // System.out is put back.
            p.dispatchEvent(new java.awt.event.MouseEvent(p, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false));
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /** The level of the film's sound. */
    public static final int SOUND_LEVEL = 2000;

    /** A sound track as misc.FilmWriter writes it in mu-law: code 8, the sample count, the bytes. */
    static byte[] soundTrack(int samples, int level) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(8);
        varUInt(o, samples);
        // film() passes 4000 samples: the half second of sound its slide 1 starts.
        for (int i = 0; i < samples; i++) o.write(muLaw(level));
        return o.toByteArray();
    }

    public static Shape textShape(String text) {
        Font f = new Font(Font.SANS_SERIF, Font.BOLD, 40);
        // The outline's y is from the baseline, so bounds.y is negative by the height of the text
        // above it.
        return f.createGlyphVector(new FontRenderContext(null, true, true), text).getOutline();
    }

    /**
     * A two-slide film of 320 x 240 units at 10 frames a second: slide 1 starts half a second of
     * mu-law sound, shows a green picture at (20, 20) on display track 1 and the outline of the
     * text in dark red at (20, 150) on track 2, then waits for a click; slide 2 erases both and
     * shows a blue picture at (100, 60).
     */
    public static byte[] film(String text) throws IOException {
        return film(text, false);
    }

    /**
     * The film above as misc.SlideWriter writes it: it starts with a label text (op 26); the text's
     * outline carries its baseline (header bytes 8-9) and its track 2 is shown at (0, 50) plus that,
     * scaled by 3/2 about that place (op 36) and linked (op 30) to group track 3, which op 33 then places at (20, 100),
     * at its own size and with a link to http://127.0.0.1/hi.html in a new window; a filled kind-13
     * polygon (a square of 1000 units) is shown yellow on track 4 at (200, 150), 100 x 50, with a link
     * (op 0, misc.SlideWriter.writeUrlRef) to http://127.0.0.1/page.html in a new window ('^'); the
     * picture on track 1 links to page.html beside the film in the same window (':').
     */
    public static byte[] film(String text, boolean linked) throws IOException {
        byte[] outline = outlineTrack(textShape(text));
        int baseline = linked ? -textShape(text).getBounds().y : 0;
        // Only byte 8 gets the baseline; byte 9 stays 0, so the baseline must stay below 256.
        outline[8] = (byte) baseline;
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        t.write(16); varUInt(t, 320); varUInt(t, 240);
        t.write(11); varUInt(t, 10);
        t.write(18); t.write(255); t.write(255); t.write(255);
        if (linked) {
            // Label op 26: length 4, then each character as a var-int.
            t.write(26); varUInt(t, 4); for (char c : "*2-0".toCharArray()) varUInt(t, c);
        }
        t.write(9); t.write(1); varUInt(t, 4);
        t.write(7); varUInt(t, 1); varUInt(t, 1); signedVarInt(t, 20); signedVarInt(t, 20);
        // Unlinked: shown at (20, 150) at size 0 x 0; linked: at (0, 50 + baseline) with the
        // outline's own width and height.
        t.write(23); varUInt(t, 2); varUInt(t, 2); signedVarInt(t, linked ? 0 : 20); signedVarInt(t, linked ? 50 + baseline : 150);
        varUInt(t, linked ? textShape(text).getBounds().width : 0); varUInt(t, linked ? textShape(text).getBounds().height : 0);
        t.write(160); t.write(0); t.write(0);
        if (linked) {
            t.write(36); varUInt(t, 2); varUInt(t, 3); varUInt(t, 2);
            t.write(30); varUInt(t, 3); varUInt(t, 2); varUInt(t, 1);
            t.write(33); varUInt(t, 3); signedVarInt(t, 20); signedVarInt(t, 100);
            t.write(23); varUInt(t, 4); varUInt(t, 5); signedVarInt(t, 200); signedVarInt(t, 150);
            varUInt(t, 100); varUInt(t, 50); t.write(200); t.write(200); t.write(40);
            // track, flag, address: op 0, track, length, flag, encoded address, char 1, address
            for (String link : new String[] { "\4^http://127.0.0.1/page.html", "\1:page.html", "\2^http://127.0.0.1/hi.html" }) {
                // The length counts both copies of the address and the char 1: "\1:page.html" has
                // 11 chars, written as 10 + 1 + 9 = 20 = 2 * 11 - 2.
                t.write(0); varUInt(t, link.charAt(0)); varUInt(t, 2 * link.length() - 2);
                for (char c : (link.substring(1) + (char) 1 + link.substring(2)).toCharArray()) varUInt(t, c);
            }
        }
        t.write(13); varUInt(t, 2);
        t.write(27);
        t.write(41); varUInt(t, 1); varUInt(t, 4);
        t.write(7); varUInt(t, 1); varUInt(t, 3); signedVarInt(t, 100); signedVarInt(t, 60);
        t.write(13); varUInt(t, 2);
        // Indexed by track number; slot 0 and tracks 2-7 are null and never written. The kinds
        // pair by index: ops 4, pictures 1, outline and polygon 11, sound 2.
        byte[][] tracks = { null, t.toByteArray(), null, null, null, null, null, null,
            imageTrack(120, 90, new Color(30, 140, 40)), outline,
            imageTrack(120, 90, new Color(30, 40, 160)), soundTrack(4000, SOUND_LEVEL), polygonTrack() };
        return film(tracks, new int[] { 0, 4, 0, 0, 0, 0, 0, 0, 1, 11, 1, 2, 11 });
    }

    /** A film of 320 x 240 whose frame 1 holds a go-to op to frame 3, a later frame. */
    public static byte[] goToFilm() throws IOException {
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        t.write(16); varUInt(t, 320); varUInt(t, 240);
        // Op 17 closes a frame, so the go-to op lands in frame 1, followed by frames 2 and 3.
        t.write(17);
        t.write(3); varUInt(t, 3);
        t.write(17);
        t.write(17);
        t.write(27);
        return film(new byte[][] { null, t.toByteArray() }, new int[] { 0, 4 });
    }

    /** The "DK" film of the tracks (null: none) of those kinds, track 1 holding its ops. */
    public static byte[] film(byte[][] tracks, int[] kinds) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write('D');
        o.write('K');
        o.write(0);
        o.write(4);
        o.write(0); // no title
        varUInt(o, 1); // rows
        // The count of track slots after slot 0, not of tracks written.
        varUInt(o, tracks.length - 1);
        for (int i = 1; i < tracks.length; i++) {
            if (tracks[i] != null) {
                // Only non-null tracks get an entry: number, kind, byte length.
                varUInt(o, i);
                o.write(kinds[i]);
                varUInt(o, tracks[i].length);
            }
        }
        o.write(0);
        o.write(0);
        for (int i = 1; i < tracks.length; i++) {
            // Bodies follow in table order with no separators; only the lengths above tell them
            // apart.
            if (tracks[i] != null) o.write(tracks[i]);
        }
        return o.toByteArray();
    }
}
