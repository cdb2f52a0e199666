package sun.audio;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Stand-in for the JDK's old sun.audio.AudioPlayer (removed from the JDK): each started stream
 * is read as 8 kHz mono mu-law and played through a javax.sound SourceDataLine as 16-bit PCM.
 * Without an audio device the bytes are still taken at 8000 per second, as a device would.
 */
public final class AudioPlayer {
    public static final AudioPlayer player = new AudioPlayer();

    private final Map<InputStream, Thread> playing = new HashMap<>();

    private AudioPlayer() {
    }

    public synchronized void start(InputStream in) {
        if (in == null || playing.containsKey(in)) {
            return;
        }
        Thread t = new Thread(() -> play(in), "AudioPlayer");
        t.setDaemon(true);
        playing.put(in, t);
        t.start();
    }

    public synchronized void stop(InputStream in) {
        Thread t = playing.remove(in);
        if (t != null) {
            t.interrupt();
        }
    }

    private synchronized boolean isPlaying(InputStream in) {
        return playing.get(in) == Thread.currentThread();
    }

    private void play(InputStream in) {
        SourceDataLine line = null;
        try {
            AudioFormat pcm = new AudioFormat(8000f, 16, 1, true, false);
            line = AudioSystem.getSourceDataLine(pcm);
            line.open(pcm, 3200);
            line.start();
        } catch (Throwable t) {
            line = null;
        }
        byte[] ulaw = new byte[400];
        byte[] out = new byte[800];
        long begin = System.currentTimeMillis();
        long taken = 0;
        try {
            while (isPlaying(in)) {
                int n = in.read(ulaw, 0, ulaw.length);
                if (n < 0) {
                    break;
                }
                for (int i = 0; i < n; i++) {
                    int s = decode(ulaw[i]);
                    out[2 * i] = (byte) s;
                    out[2 * i + 1] = (byte) (s >> 8);
                }
                taken += n;
                if (line != null) {
                    line.write(out, 0, 2 * n);
                } else {
                    long due = begin + taken / 8;
                    long wait = due - System.currentTimeMillis();
                    if (wait > 0) {
                        Thread.sleep(wait);
                    }
                }
            }
        } catch (Exception e) {
            // stopped or the stream failed: end this player
        } finally {
            if (line != null) {
                line.stop();
                line.flush();
                line.close();
            }
            synchronized (this) {
                if (playing.get(in) == Thread.currentThread()) {
                    playing.remove(in);
                }
            }
        }
    }

    /** G.711 mu-law byte to a 16-bit sample. */
    static int decode(byte b) {
        int u = ~b & 0xFF;
        int t = (((u & 0x0F) << 3) + 0x84) << ((u & 0x70) >> 4);
        return (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
    }
}
