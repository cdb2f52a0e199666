// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.std.clocks;

import quicktime.QTException;

public class TimeRecord {
    private int scale;
    private long value;

    public TimeRecord(int scale, long value) {
        this.scale = scale;
        this.value = value;
    }

    public void convertTimeScale(int newScale) throws QTException {
        if (scale == 0) throw new QTException("time scale 0");
        value = Math.round((double) value * newScale / scale);
        scale = newScale;
    }

    public long getValue() {
        return value;
    }

    public int getScale() {
        return scale;
    }
}
