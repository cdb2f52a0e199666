/*
 * Bounds extended with a tick range, an offset and a duration, held as plain values. First and
 * last ticks start at -1, which the getters return until set; offset and duration start at 0.
 */
package com.melrolin.poja.generalelmts;

public class TimeWindow extends ElementBounds {
    private long firstTick = -1L;
    private long lastTick = -1L;
    private long offset = 0L;
    private long duration = 0L;

    public final void setFirstTick(long tick) {
        this.firstTick = tick;
    }

    public final void setLastTick(long tick) {
        this.lastTick = tick;
    }

    public final void setOffset(long offsetBytes) {
        this.offset = offsetBytes;
    }

    public final void setDuration(long durationBytes) {
        this.duration = durationBytes;
    }

    public final long getLastTick() {
        return this.lastTick;
    }

    public final long getFirstTick() {
        return this.firstTick;
    }

    public final long getOffset() {
        return this.offset;
    }

    public final long getDuration() {
        return this.duration;
    }
}
