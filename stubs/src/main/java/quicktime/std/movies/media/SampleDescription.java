// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.std.movies.media;

import quicktime.QTObject;

public class SampleDescription extends QTObject {
    protected int dataFormat;

    public int getDataFormat() {
        return dataFormat;
    }
}
