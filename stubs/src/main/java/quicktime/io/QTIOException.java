// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.io;

import quicktime.QTException;

public class QTIOException extends QTException {
    public QTIOException(String message) {
        super(message);
    }
}
