package com.melrolin.slides;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab stop of a text: its position (points) and its kind (0 left, 1 center, 2 right,
 * 3 decimal), as the .ppt reader reads them from master styles and text rulers.
 */
public class TickMark {
    private final float position;
    private final int value;

    public TickMark(int position, int value) {
        // An int position is widened to float unchanged.
        this((float) position, value);
    }

    public TickMark(float position, int value) {
        this.position = position;
        this.value = value;
    }

    /** The position of the stop. */
    public final float location() {
        return position;
    }

    /** The kind of the stop: 0 left, 1 center, 2 right, 3 decimal. */
    public final int getValue() {
        return value;
    }

    /**
     * The stops in position order, without empty entries; an absent list gives an empty one.
     * Stops at or before the left margin can never be reached by a tab and are dropped.
     */
    public static TickMark[] extendStops(TickMark[] stops, int margin) {
        List list = new ArrayList();
        if (stops != null) {
            for (int i = 0; i < stops.length; i++) {
                // Null entries are skipped, and a stop exactly at the margin is dropped as well as
                // those before it.
                if (stops[i] != null && stops[i].position > margin) {
                    int at = 0;
                    // Using <= places a stop after others at the same position, so stops with
                    // equal positions keep their input order.
                    while (at < list.size() && ((TickMark) list.get(at)).position <= stops[i].position) {
                        at++;
                    }
                    list.add(at, stops[i]);
                }
            }
        }
        return (TickMark[]) list.toArray(new TickMark[list.size()]);
    }

    /**
     * Adds left stops every interval points after the last stop, up to the width of the text.
     */
    public static TickMark[] insertStop(TickMark[] stops, int interval, float width) {
        List list = new ArrayList();
        // last starts at 0, so with no stops the first added stop is at interval.
        float last = 0;
        if (stops != null) {
            for (int i = 0; i < stops.length; i++) {
                if (stops[i] != null) {
                    // Given stops are kept in their input order here and are not sorted.
                    list.add(stops[i]);
                    last = Math.max(last, stops[i].position);
                }
            }
        }
        // A zero or negative interval adds nothing; it would otherwise never get past width.
        if (interval > 0) {
            // The first added stop is the next multiple of interval after last: last 100 and
            // interval 36 give 108, 144 and so on, up to width inclusive.
            for (float pos = (float) (Math.floor(last / interval) + 1) * interval; pos <= width; pos += interval) {
                list.add(new TickMark(pos, 0));
            }
        }
        return (TickMark[]) list.toArray(new TickMark[list.size()]);
    }
}
