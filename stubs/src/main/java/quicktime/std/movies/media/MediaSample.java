// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.std.movies.media;

import quicktime.util.QTHandle;

public class MediaSample {
    public final QTHandle data;
    public final int time;
    public final int numberOfSamples;

    public MediaSample(QTHandle data, int time, int numberOfSamples) {
        this.data = data;
        this.time = time;
        this.numberOfSamples = numberOfSamples;
    }
}
