// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime;

/**
 * Drops the error code in this stub, unlike QuickTime for Java, which keeps it.
 */
public class QTException extends Exception {
    public QTException(String message) {
        this(message, -1);
    }

    public QTException(int errorCode) {
        this("QuickTime error " + errorCode, errorCode);
    }

    public QTException(String message, int errorCode) {
        super(message);
    }
}
