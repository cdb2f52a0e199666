// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.io;

import quicktime.QTObject;

public class OpenFile extends QTObject {
    private final QTFile file;
    private boolean closed;

    protected OpenFile(QTFile file) {
        this.file = file;
    }

    public static OpenFile asRead(QTFile file) throws QTIOException {
        if (!file.canRead()) {
            throw new QTIOException("cannot read " + file);
        }
        return new OpenFile(file);
    }

    public QTFile getFile() {
        return file;
    }

    /**
     * Only marks the file closed in this stub, which holds no open file.
     */
    public void close() throws QTIOException {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
