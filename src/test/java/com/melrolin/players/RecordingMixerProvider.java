package com.melrolin.players;

import java.io.ByteArrayOutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A sound device for the tests (the test machines have none): one mixer whose source lines
 * take PCM at the pace of their sample rate and keep what they were given in {@link #played}.
 */
public class RecordingMixerProvider extends MixerProvider {
    /** Everything written to any line, in the line's own format. */
    public static final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * Format of the most recently opened line, set on every open(); volatile so a test thread sees
     * what the playing thread set.
     */
    public static volatile AudioFormat lastFormat;

    /**
     * Anonymous subclass because Mixer.Info's constructor is protected.
     */
    static final Mixer.Info INFO = new Mixer.Info("Test speaker", "tests", "records the samples", "1") { };
    static final RecordingMixer MIXER = new RecordingMixer();

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { INFO };
    }

    public Mixer getMixer(Mixer.Info info) {
        // Only this provider's own INFO object is accepted, compared by identity.
        if (info != INFO) throw new IllegalArgumentException();
        return MIXER;
    }

    static final class RecordingMixer implements Mixer {
        /**
         * Source lines take 8000 Hz, 16-bit, signed mono PCM in either byte order; -1 leaves the
         * buffer sizes unspecified.
         */
        final Line.Info lineInfo = new DataLine.Info(SourceDataLine.class, new AudioFormat[] {
            new AudioFormat(8000f, 16, 1, true, true), new AudioFormat(8000f, 16, 1, true, false) }, -1, -1);
        public Info getMixerInfo() { return INFO; }
        public Line.Info[] getSourceLineInfo() { return new Line.Info[] { lineInfo }; }
        public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
        public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0]; }
        public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
        public boolean isLineSupported(Line.Info info) { return info.matches(lineInfo); }
        /**
         * Every call makes a new line, whatever info is asked for; all lines record into the
         * shared played stream.
         */
        public Line getLine(Line.Info info) { return new RecordingLine(); }
        public int getMaxLines(Line.Info info) { return AudioSystem_NOT_SPECIFIED; }
        public Line[] getSourceLines() { return new Line[0]; }
        public Line[] getTargetLines() { return new Line[0]; }
        public void synchronize(Line[] lines, boolean maintainSync) { }
        public void unsynchronize(Line[] lines) { }
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
        public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
        public void open() { }
        public void close() { }
        public boolean isOpen() { return true; }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type control) { return false; }
        public Control getControl(Control.Type control) { throw new IllegalArgumentException(); }
        public void addLineListener(LineListener listener) { }
        public void removeLineListener(LineListener listener) { }
    }

    static final int AudioSystem_NOT_SPECIFIED = -1;

    /** Takes bytes as fast as a device would play them, from a buffer of bufferSize bytes. */
    static final class RecordingLine implements SourceDataLine {
        AudioFormat format = new AudioFormat(8000f, 16, 1, true, true);
        int bufferSize = 8000;
        long written, startMillis, playedBefore;
        boolean open, running;
        /**
         * Anonymous subclass because FloatControl's constructor is protected; the range is -80 to
         * 6 dB, starting at 0.
         */
        final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6f, 0.1f, 0, 0f, "dB") { };

        /**
         * Frames the device has consumed: frames counted before the last stop, plus the elapsed
         * time at the sample rate while running. The total is capped at the frames written. At
         * 8000 Hz, 250 ms of running gives 2000 frames; with 3000 bytes of 2-byte frames written,
         * the cap is 1500.
         */
        synchronized long framesPlayed() {
            long f = playedBefore;
            if (running) f += (System.currentTimeMillis() - startMillis) * (long) format.getSampleRate() / 1000;
            return Math.min(f, written / format.getFrameSize());
        }
        public void open(AudioFormat f, int size) { format = f; bufferSize = size > 0 ? size : 8000; open = true; lastFormat = f; }
        public void open(AudioFormat f) { open(f, 8000); }
        public void open() { open(format, bufferSize); }
        public synchronized int write(byte[] b, int off, int len) {
            // Never blocks: takes at most available() bytes and returns the short count, so
            // callers must loop. A negative len or negative room writes nothing.
            int n = Math.max(0, Math.min(len, available()));
            // All lines share one stream; its lock keeps each write whole against other lines and
            // readers.
            synchronized (played) { played.write(b, off, n); }
            written += n;
            return n;
        }
        /**
         * Room left is the buffer size minus the written bytes not yet played. With bufferSize
         * 8000, 6000 bytes written and 1000 two-byte frames played, that is 8000 - (6000 - 2000) =
         * 4000.
         */
        public int available() { return bufferSize - (int) (written - framesPlayed() * format.getFrameSize()); }
        public void drain() { }
        /**
         * Drops unplayed bytes by moving written back to the play position; bytes already in
         * played stay recorded.
         */
        public synchronized void flush() { written = framesPlayed() * format.getFrameSize(); }
        public synchronized void start() { if (!running) { startMillis = System.currentTimeMillis(); running = true; } }
        /**
         * Folds the elapsed frames into playedBefore before clearing running, because
         * framesPlayed() only counts time while running.
         */
        public synchronized void stop() { if (running) { playedBefore = framesPlayed(); running = false; } }
        public boolean isRunning() { return running; }
        public boolean isActive() { return running; }
        public AudioFormat getFormat() { return format; }
        public int getBufferSize() { return bufferSize; }
        public int getFramePosition() { return (int) framesPlayed(); }
        public long getLongFramePosition() { return framesPlayed(); }
        /**
         * 4000 frames at 8000 Hz give 500000 microseconds.
         */
        public long getMicrosecondPosition() { return framesPlayed() * 1000000 / (long) format.getSampleRate(); }
        public float getLevel() { return -1; }
        public Line.Info getLineInfo() { return MIXER.lineInfo; }
        public void close() { open = false; running = false; }
        public boolean isOpen() { return open; }
        public Control[] getControls() { return new Control[] { gain }; }
        public boolean isControlSupported(Control.Type c) { return c == FloatControl.Type.MASTER_GAIN; }
        public Control getControl(Control.Type c) { if (c != FloatControl.Type.MASTER_GAIN) throw new IllegalArgumentException(); return gain; }
        public void addLineListener(LineListener listener) { }
        public void removeLineListener(LineListener listener) { }
    }
}
