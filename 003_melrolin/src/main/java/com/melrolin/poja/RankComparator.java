/*
 * Supplies a raw Comparator that sorts TextBox content by position record, highest position first.
 */
package com.melrolin.poja;

import java.util.Comparator;

// Orders records by descending position; other objects count as position -1
class RankComparator
    implements Comparator
{

    final TextBox owner;

    RankComparator(TextBox textbox)
    {
        owner = textbox;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        int i = -1;
        int j = -1;
        if(obj instanceof AbstractPositionRecord)
            i = ((AbstractPositionRecord)obj).getPosition();
        if(obj1 instanceof AbstractPositionRecord)
            j = ((AbstractPositionRecord)obj1).getPosition();
        // Example: positions 3 and 5 give 1, so 5 sorts ahead of 3; equal positions, including two
        // non-records, give 0.
        if(i < j)
            return 1;
        return i != j ? -1 : 0;
    }

    @Override
    public final boolean equals(Object obj)
    {
        return false;
    }
}
