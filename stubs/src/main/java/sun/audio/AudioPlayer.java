package sun.audio;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Stand-in for the JDK's old sun.audio.AudioPlayer (removed from the JDK): each started stream
 * is read as 8 kHz mono mu-law, turned into 16-bit PCM by javax.sound's own converter and played
 * through a SourceDataLine.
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
        // Unlike the JDK's player, which mixed all started streams in its own single thread onto
        // one device, each stream here gets its own thread and line.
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
        byte[] out = new byte[800];
        long begin = System.currentTimeMillis();
        long taken = 0;
        try {
            AudioFormat ulaw = new AudioFormat(AudioFormat.Encoding.ULAW, 8000f, 8, 1, 1, 8000f, false);
            AudioInputStream pcm = AudioSystem.getAudioInputStream(new AudioFormat(8000f, 16, 1, true, false),
                    new AudioInputStream(in, ulaw, AudioSystem.NOT_SPECIFIED));
            while (isPlaying(in)) {
                int n = pcm.read(out, 0, out.length);
                if (n < 0) {
                    break;
                }
                taken += n / 2;
                if (line != null) {
                    line.write(out, 0, n);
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
}
