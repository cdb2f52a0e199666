// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime;

public class QTObject {
    /**
     * Frees nothing in this stub; QuickTime for Java releases the native object here.
     */
    public void disposeQTObject() throws QTException {
    }
}
