/*
 * Splits a string into line spans. setText records a -1 sentinel, the index of every line feed,
 * and the last index when the text does not end in a line feed. next then returns each line as
 * {start, end}, with end exclusive and the line feed included. setText must run before hasMore or
 * next because lineStarts is null until then, and calling it again restarts iteration.
 */
package com.melrolin.text;

import java.util.ArrayList;
import java.util.List;

class LineSpanIterator implements SegmentCursor {
    private int position;
    private String text = null;
    private int lineStarts[] = null;

    @Override
    public final boolean hasMore() {
        return position < lineStarts.length;
    }

    @Override
    public final int[] next() {
        if (hasMore()) {
            int[] span = new int[2];
            // For "ab\ncd", lineStarts is [-1, 2, 4], so the spans are {0,3} and then {3,5}.
            span[0] = lineStarts[(position - 1)] + 1;
            span[1] = lineStarts[position];
            ++span[1];
            ++position;
            return span;
        } else {
            return null;
        }
    }

    private void reset() {
        // Iteration starts at 1 because each span reads the entry before position.
        position = 1;
    }

    @Override
    public final void setText(String text) {
        this.text = text;
        // Index of linefeeds
        List<Integer> cache = new ArrayList<Integer>();

        int position = -1;
        int last = -1;
        // The -1 sentinel makes the first span start at 0.
        cache.add(new Integer(-1));
        while((position = text.indexOf('\n', position+1)) != -1) {
            cache.add(new Integer(position));
            last = position;
        }
        // Adds the final index so trailing text with no line feed still forms a span. Empty text
        // leaves only the sentinel, so hasMore is false at once.
        if(last != (text.length()-1)) {
            cache.add(new Integer(text.length()-1));
        }
        lineStarts = new int[cache.size()];
        for(int i=0; i<lineStarts.length; i++) {
            lineStarts[i] = cache.get(i).intValue();
        }
        reset();
    }
}
