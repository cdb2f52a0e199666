// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.std.movies;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.std.clocks.TimeBase;
import quicktime.std.movies.media.SoundDescription;
import quicktime.std.movies.media.SoundMedia;
import quicktime.std.qtcomponents.MovieExporter;
import quicktime.util.QTHandle;

/** A movie: here the sound of an audio file (one sound track), with a clock for playback. */
public class Movie extends QTObject {
    static final int SOUN = 0x736f756e;
    static final int WAVE = 0x57415645;
    static final int AIFF = 0x41494646;

    private File file;
    private AudioFormat format;
    private byte[] data = new byte[0];
    private int frames;
    private final List<Track> tracks = new ArrayList<Track>();
    private int timeScale = 600;
    private TimeBase timeBase = new TimeBase(timeScale);
    private float preferredRate = 1f;
    private volatile Thread playThread;

    public Movie() {
    }

    public static Movie fromFile(OpenMovieFile omf) throws QTException {
        Movie m = new Movie();
        m.load(omf.getFile());
        return m;
    }

    public static Movie fromHandle(QTHandle handle) throws QTException {
        Object c = handle.getContent();
        if (!(c instanceof Movie)) throw new StdQTException(-2048);
        Movie src = (Movie) c;
        Movie m = new Movie();
        m.file = src.file;
        m.format = src.format;
        m.data = src.data;
        m.frames = src.frames;
        m.tracks.addAll(src.tracks);
        m.setTimeScale(src.timeScale);
        return m;
    }

    /**
     * Stores this object itself in this stub, so a movie from fromHandle shares its sample bytes;
     * QuickTime for Java copies the movie into the handle.
     */
    public void putIntoHandle(QTHandle handle) throws StdQTException {
        handle.setContent(this);
    }

    private void load(File f) throws QTException {
        try {
            AudioInputStream in = AudioSystem.getAudioInputStream(f);
            try {
                format = in.getFormat();
                data = in.readAllBytes();
                frames = data.length / Math.max(1, format.getFrameSize());
            } finally {
                in.close();
            }
        } catch (UnsupportedAudioFileException e) {
            throw new QTException("cannot open movie " + f + ": " + e.getMessage(), -2048);
        } catch (IOException e) {
            throw new QTException(e.toString(), -36);
        }
        file = f;
        SoundDescription sd = new SoundDescription(dataFormatOf(format));
        sd.setSampleRate(format.getSampleRate());
        sd.setSampleSize(format.getSampleSizeInBits());
        sd.setNumChannels(format.getChannels());
        tracks.add(new Track(new SoundMedia(sd, frames, data, Math.max(1, format.getFrameSize())), SOUN));
    }

    private static int dataFormatOf(AudioFormat f) {
        AudioFormat.Encoding e = f.getEncoding();
        if (f.getSampleSizeInBits() == 8 && (e == AudioFormat.Encoding.PCM_SIGNED || e == AudioFormat.Encoding.PCM_UNSIGNED)) {
            return 0x72617720; // raw
        }
        if (e == AudioFormat.Encoding.PCM_SIGNED) {
            return f.isBigEndian() ? 0x74776f73 : 0x736f7774; // twos / sowt
        }
        if (e == AudioFormat.Encoding.ULAW) return 0x756c6177;
        if (e == AudioFormat.Encoding.ALAW) return 0x616c6177;
        if (e == AudioFormat.Encoding.PCM_FLOAT) return 0x666c3332;
        return 0x3f3f3f3f;
    }

    public int getTrackCount() {
        return tracks.size();
    }

    /** index from 1 */
    public Track getIndTrack(int index) throws QTException {
        if (index < 1 || index > tracks.size()) throw new StdQTException(-2009);
        return tracks.get(index - 1);
    }

    /** The index-th track (from 1) of the given media type, or null. */
    public Track getIndTrackType(int index, int mediaType, int flags) throws StdQTException {
        int n = 0;
        for (Track t : tracks) {
            if (t.getMediaType() == mediaType && ++n == index) return t;
        }
        return null;
    }

    public int getTimeScale() throws StdQTException {
        return timeScale;
    }

    public void setTimeScale(int scale) throws StdQTException {
        int t = timeBase.getTime();
        float r = timeBase.getRate();
        long ms = timeScale == 0 ? 0 : (long) t * 1000 / timeScale;
        timeScale = scale;
        timeBase = new TimeBase(scale);
        timeBase.setTime((int) (ms * scale / 1000));
        timeBase.setRate(r);
    }

    public TimeBase getTimeBase() throws StdQTException {
        return timeBase;
    }

    public int getDuration() throws StdQTException {
        if (format == null || format.getFrameRate() <= 0) return 0;
        return (int) ((long) frames * timeScale / format.getFrameRate());
    }

    public int getTime() throws StdQTException {
        return Math.min(timeBase.getTime(), getDuration());
    }

    public void setTime(int time) throws StdQTException {
        timeBase.setTime(time);
    }

    public void setPreferredRate(float rate) throws StdQTException {
        preferredRate = rate;
    }

    public float getRate() throws StdQTException {
        return timeBase.getRate();
    }

    public QDRect getBounds() throws StdQTException {
        return new QDRect(0, 0);
    }

    /** Starts playing from the current time: the clock runs and the sound goes to the audio line if there is one. */
    public synchronized void start() throws StdQTException {
        timeBase.setRate(preferredRate);
        if (format == null || playThread != null) return;
        final int from = (int) Math.min(frames, (long) getTime() * (long) format.getFrameRate() / timeScale);
        playThread = new Thread("Movie playback") {
            public void run() {
                try {
                    SourceDataLine line = AudioSystem.getSourceDataLine(format);
                    line.open(format);
                    line.start();
                    int fs = Math.max(1, format.getFrameSize());
                    int pos = from * fs;
                    while (playThread == this && pos < data.length) {
                        int n = Math.min(4096, data.length - pos);
                        line.write(data, pos, n);
                        pos += n;
                    }
                    line.drain();
                    line.close();
                } catch (Exception e) {
                    // no audio device: only the clock runs
                }
            }
        };
        playThread.setDaemon(true);
        playThread.start();
    }

    public synchronized void stop() throws StdQTException {
        timeBase.setRate(0);
        playThread = null;
    }

    public void task(int maxMilliSecToUse) throws QTException {
        if (timeBase.getRate() != 0 && timeBase.getTime() >= getDuration()) {
            stop();
            timeBase.setTime(getDuration());
        }
    }

    /**
     * Exports the sound to a file through the exporter: its file type (WAVE or AIFF) and its sound
     * description (rate, sample size, channels) decide the output.
     */
    public void convertToFile(Track onlyTrack, QTFile outputFile, int fileType, int creator, int scriptTag,
                              int flags, MovieExporter exporter) throws QTException {
        if (format == null) throw new StdQTException(-2048);
        SoundDescription sd = exporter != null && exporter.getSampleDescription() instanceof SoundDescription
                ? (SoundDescription) exporter.getSampleDescription() : null;
        int type = exporter != null ? exporter.getFileType() : fileType;
        float rate = sd != null ? sd.getSampleRate() : format.getSampleRate();
        int bits = sd != null ? sd.getSampleSize() : Math.min(16, format.getSampleSizeInBits());
        int channels = sd != null ? sd.getNumChannels() : format.getChannels();
        if (bits != 8 && bits != 16) throw new StdQTException(-2010);
        if (rate <= 0 || channels < 1) throw new StdQTException(-2010);
        float[][] in = AudioData.decode(format, data);
        float[][] out = AudioData.resample(AudioData.mix(in, channels), format.getSampleRate(), rate);
        boolean aiff = type == AIFF;
        AudioFormat target = new AudioFormat(aiff || bits == 16 ? AudioFormat.Encoding.PCM_SIGNED
                : AudioFormat.Encoding.PCM_UNSIGNED, rate, bits, channels, channels * bits / 8, rate, aiff);
        byte[] bytes = AudioData.encode(out, target);
        try {
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes), target, out[0].length),
                    aiff ? AudioFileFormat.Type.AIFF : AudioFileFormat.Type.WAVE, outputFile);
        } catch (IOException e) {
            throw new QTException(e.toString(), -36);
        }
    }
}
