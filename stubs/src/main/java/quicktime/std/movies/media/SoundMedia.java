// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.util.QTHandle;

/** The sound of a movie: the sample bytes as stored in the file, one sample per frame. */
public class SoundMedia extends Media {
    private final byte[] data;
    private final int frameSize;

    public SoundMedia(SoundDescription d, int sampleCount, byte[] data, int frameSize) {
        super((int) d.getSampleRate(), sampleCount, sampleCount, d);
        this.data = data;
        this.frameSize = frameSize;
    }

    public SoundDescription getSoundDescription(int index) throws StdQTException {
        return (SoundDescription) getSampleDescription(index);
    }

    /** Reads up to maxNumberOfSamples samples (at most maxSizeToGrow bytes) from the given media time. */
    public MediaSample getSample(int maxSizeToGrow, int time, int maxNumberOfSamples) throws QTException {
        if (time < 0 || time > sampleCount) throw new StdQTException(-2014);
        int n = Math.min(maxNumberOfSamples, sampleCount - time);
        if (maxSizeToGrow > 0) n = Math.min(n, maxSizeToGrow / frameSize);
        byte[] out = new byte[n * frameSize];
        System.arraycopy(data, time * frameSize, out, 0, out.length);
        return new MediaSample(new QTHandle(out), time, n);
    }
}
