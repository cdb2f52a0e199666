// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.std.clocks;

import quicktime.QTException;
import quicktime.QTObject;

/** Calls execute() once the time base reaches the given time (checked by a daemon timer). */
public abstract class TimeCallBack extends QTObject {
    private static final java.util.Timer TIMER = new java.util.Timer("TimeCallBack", true);
    protected final TimeBase timeBase;
    protected final int scale;
    protected final int time;
    protected final int flags;
    private java.util.TimerTask task;

    public TimeCallBack(TimeBase tb, int scale, int time, int flags) throws QTException {
        this.timeBase = tb;
        this.scale = scale;
        this.time = time;
        this.flags = flags;
    }

    /**
     * Polls every 50 ms and ignores scale and flags in this stub, so execute() can run up to about
     * 50 ms late.
     */
    public synchronized void callMeWhen() throws QTException {
        cancel();
        task = new java.util.TimerTask() {
            public void run() {
                if (timeBase.getRate() != 0 && timeBase.getTime() >= time) {
                    cancel();
                    execute();
                }
            }
        };
        TIMER.schedule(task, 50, 50);
    }

    public synchronized void cancel() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public abstract void execute();
}
