// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.sound;

import quicktime.QTException;

public class SoundException extends QTException {
    public SoundException(String message) {
        super(message);
    }
}
