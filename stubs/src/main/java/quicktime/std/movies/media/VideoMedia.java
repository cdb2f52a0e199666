// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.std.movies.media;

public class VideoMedia extends Media {
    public VideoMedia(int timeScale, int duration, int sampleCount, SampleDescription... d) {
        super(timeScale, duration, sampleCount, d);
    }
}
