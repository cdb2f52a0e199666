// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.std.movies;

import quicktime.QTObject;
import quicktime.std.StdQTException;
import quicktime.std.movies.media.Media;

public class Track extends QTObject {
    private final Media media;
    private final int mediaType;

    Track(Media media, int mediaType) {
        this.media = media;
        this.mediaType = mediaType;
    }

    public Media getMedia() throws StdQTException {
        return media;
    }

    int getMediaType() {
        return mediaType;
    }
}
