// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.std.movies.media;

/** Format of sound samples: data format code, rate, sample size, channels. */
public class SoundDescription extends SampleDescription {
    private float sampleRate = 22050;
    private int sampleSize = 16;
    private int numChannels = 1;

    public SoundDescription(int format) {
        dataFormat = format;
    }

    public float getSampleRate() { return sampleRate; }
    public void setSampleRate(float rate) { sampleRate = rate; }
    public int getSampleSize() { return sampleSize; }
    public void setSampleSize(int size) { sampleSize = size; }
    public int getNumChannels() { return numChannels; }
    public void setNumChannels(int n) { numChannels = n; }
}
