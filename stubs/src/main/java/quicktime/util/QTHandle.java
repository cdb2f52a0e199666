// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.util;

import quicktime.QTObject;

/** A block of memory: bytes, or a movie that was put into it. */
public class QTHandle extends QTObject {
    private Object content;
    private byte[] bytes = new byte[0];

    public QTHandle() {
    }

    public QTHandle(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getSize() {
        return bytes.length;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
