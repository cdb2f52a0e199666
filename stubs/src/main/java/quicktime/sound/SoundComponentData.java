// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.sound;

public class SoundComponentData {
    private final int sampleCount;
    private final int sampleSize;
    private final float sampleRate;
    private final int numChannels;

    public SoundComponentData(int sampleCount, int sampleSize, float sampleRate, int numChannels) {
        this.sampleCount = sampleCount;
        this.sampleSize = sampleSize;
        this.sampleRate = sampleRate;
        this.numChannels = numChannels;
    }

    public int getSampleCount() { return sampleCount; }
    public int getSampleSize() { return sampleSize; }
    public float getSampleRate() { return sampleRate; }
    public int getNumChannels() { return numChannels; }
}
