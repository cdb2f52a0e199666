package com.melrolin.util;

import java.util.Comparator;

/**
 * The comparator that GeneralUtils hands out: natural order of Comparable values,
 * other values by their string form; null sorts first.
 */
public class GeneralComparator implements Comparator
{
    public int compare(Object a, Object b)
    {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        // Natural order is used only when b is an instance of a's class; mixed types fall back to
        // comparing their strings.
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }
}
