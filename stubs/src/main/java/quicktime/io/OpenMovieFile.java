// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.io;

public class OpenMovieFile extends OpenFile {
    private OpenMovieFile(QTFile file) {
        super(file);
    }

    public static OpenMovieFile asRead(QTFile file) throws QTIOException {
        if (!file.canRead()) {
            throw new QTIOException("cannot read " + file);
        }
        return new OpenMovieFile(file);
    }
}
