/*
 * Sorted set of tracks ordered by Track.ORDER, with helpers for the first and last track index,
 * both -1 when the set is empty. ranges collects every track index into an IntRangeSet and returns
 * one TrackSet per resulting range.
 */
package com.melrolin.slides;

import com.melrolin.util.IntRange;
import com.melrolin.util.IntRangeSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class TrackSet extends TreeSet {
    public TrackSet() {
        super(Track.ORDER);
    }

    public TrackSet(Track[] set) {
        this();

        if (set != null && set.length > 0) {
            addAll(Arrays.asList(set));
        }
    }

    public final int firstIndex() {
        return isEmpty() ? -1 : ((Track) first()).getIndex();
    }

    public final int lastIndex() {
        return isEmpty() ? -1 : ((Track) last()).getIndex();
    }

    public final BatchIterator batches() {
        return new BatchIterator(this);
    }

    public final Iterator ranges() {
        IntRangeSet set = new IntRangeSet();

        for (Iterator i = iterator(); i.hasNext(); ) {
            set.addInt(((Track) i.next()).getIndex());
        }

        List sets = new LinkedList();

        iterator();

        IntRange[] ranges = set.toRanges();

        for (int i = 0; i < ranges.length; ++i) {
            // Each range becomes subRange(getWidth(), getHeight() + 1); the + 1 makes the
            // exclusive end include the track whose index is getHeight().
            sets.add(subRange(ranges[i].getWidth(), ranges[i].getHeight() + 1));
        }

        return sets.iterator();
    }

    public final TrackSet subRange(int start, int end) {
        // Probe tracks with a null first argument bound the view, which TreeSet treats as start
        // inclusive and end exclusive. Copying into a new TrackSet detaches the result from this
        // set.
        SortedSet set = subSet(new Track(null, start), new Track (null, end));
        TrackSet result = new TrackSet();

        result.addAll(set);

        return result;
    }

    public final String toString() {
        return "TrackSet(" + size() + ") " + super.toString();
    }
}
