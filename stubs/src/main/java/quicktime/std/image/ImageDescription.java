// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.std.image;

import quicktime.std.movies.media.SampleDescription;

public class ImageDescription extends SampleDescription {
    private final int depth;

    public ImageDescription(int cType, int depth) {
        this.dataFormat = cType;
        this.depth = depth;
    }

    public int getCType() {
        return dataFormat;
    }

    public int getDepth() {
        return depth;
    }
}
