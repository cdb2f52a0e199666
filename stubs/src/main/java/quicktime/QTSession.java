// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime;

import javax.sound.sampled.AudioSystem;

public final class QTSession {
    private static final Object TERMINATION_LOCK = new Object();
    private static boolean open;

    private QTSession() {
    }

    /** Opens the session: the audio system of the JDK stands in for QuickTime. */
    public static synchronized void open() throws QTException {
        try {
            AudioSystem.getAudioFileTypes();
        } catch (Throwable t) {
            throw new QTException("audio system not available: " + t);
        }
        open = true;
    }

    public static synchronized void close() {
        open = false;
    }

    public static synchronized boolean isInitialized() {
        return open;
    }

    /** The QuickTime version this stand-in answers for (7.0). */
    public static int getMajorVersion() {
        // Fixed at 7 in this stub; QuickTime for Java reports the installed version.
        return 7;
    }

    public static int getMinorVersion() {
        return 0;
    }

    public static Object terminationLock() {
        return TERMINATION_LOCK;
    }
}
