// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.std.qtcomponents;

import quicktime.QTObject;
import quicktime.std.StdQTException;
import quicktime.std.comp.ComponentIdentifier;
import quicktime.std.movies.media.SampleDescription;

/** Exports a movie to a file type (the subtype of its component: WAVE or AIFF). */
public class MovieExporter extends QTObject {
    private final int fileType;
    private SampleDescription sampleDescription;
    private int mediaType;

    public MovieExporter(ComponentIdentifier ci) throws StdQTException {
        if (ci == null) throw new StdQTException(-2003);
        this.fileType = ci.getInfo().getSubType();
    }

    public MovieExporter(int subType) throws StdQTException {
        this.fileType = subType;
    }

    public void setSampleDescription(SampleDescription desc, int mediaType) throws StdQTException {
        this.sampleDescription = desc;
        this.mediaType = mediaType;
    }

    public SampleDescription getSampleDescription() {
        return sampleDescription;
    }

    public int getFileType() {
        return fileType;
    }

    public int getMediaType() {
        return mediaType;
    }
}
