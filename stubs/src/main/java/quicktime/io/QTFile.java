// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.io;

import java.io.File;

public class QTFile extends File {
    public QTFile(String path) {
        super(path);
    }

    public QTFile(File file) {
        super(file.getPath());
    }
}
