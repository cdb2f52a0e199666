/*
 * Holds one recorded thumbnail's start and end values, which toString prints as "start,end"; the
 * index is kept privately.
 */
package com.melrolin.misc;

public class FrameEntry {

    private int index;

    private int start;
    private int end;


    public FrameEntry(int index, int start, int end) {
        this.index = index;
        this.start = start;
        this.end = end;
    }

    public final int getEnd() {
        return end;
    }
    public final int getStart() {
        return start;
    }

    public final String toString() {
        return start + "," + end;
    }
}
