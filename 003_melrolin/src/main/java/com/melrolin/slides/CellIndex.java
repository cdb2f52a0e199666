package com.melrolin.slides;

/**
 * A timed cell of the timeline that TimelineBuilder walks: where the last cell started and
 * ended (in frames), the group index it belongs to, and the position the group stood at.
 */
final class CellIndex {
    int start;
    int end;
    int step;
    int current;

    /**
     * current is left at zero. Only start, end and step are set here.
     */
    CellIndex(int start, int end, int step) {
        this.start = start;
        this.end = end;
        this.step = step;
    }
}
