// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.std.clocks;

import quicktime.QTObject;

/** The clock of a movie: its current time in the movie time scale, running at the movie rate. */
public class TimeBase extends QTObject {
    private final int scale;
    private long startMillis;
    private int startTime;
    private float rate;

    public TimeBase(int scale) {
        this.scale = scale;
    }

    public synchronized int getTime() {
        if (rate == 0) return startTime;
        long elapsed = System.currentTimeMillis() - startMillis;
        return startTime + (int) (elapsed * rate * scale / 1000);
    }

    public synchronized void setTime(int time) {
        startTime = time;
        startMillis = System.currentTimeMillis();
    }

    public synchronized float getRate() {
        return rate;
    }

    public synchronized void setRate(float r) {
        startTime = getTime();
        startMillis = System.currentTimeMillis();
        rate = r;
    }

    public int getScale() {
        return scale;
    }
}
