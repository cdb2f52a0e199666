package com.melrolin.poja.txtout;

import java.util.ArrayList;

/**
 * A quicksort for lists of {@link Orderable} values.
 *
 */
public class QuickSort {

    /**
     * Swap by index.
     * 
     * @param aValues   array list of values 
     * @param a         first index
     * @param b         second index
     */
    private static final void swap(ArrayList aValues, int a, int b) {
        Object temp = aValues.get(a);
        aValues.set(a, aValues.get(b));
        aValues.set(b, temp);
    }

    /** Sorts the given range of the list in place with quicksort.
    * 
    * @param aValues   array list of values
    * @param aLo       lowest index
    * @param aUp       highest index
    */
    public static final void sort(ArrayList aValues, int aLo, int aUp,
            boolean aReverse) {
        // Ranges of zero or one element end the recursion; the bounds are inclusive.
        if (aLo >= aUp) return ;
        // The middle element is moved to aLo and used as the pivot.
        swap(aValues, aLo, ((aLo + aUp) / 2));
        int t = aLo;
        // With aReverse the order is ascending by compareTo; without it, descending. Every element
        // must implement Orderable.
        for (int i = (aLo + 1); i <= aUp; i ++)if (aReverse && ((Orderable)aValues.get(i)).compareTo(aValues.get(aLo)) < 0) {
            swap(aValues, ++t, i);
        } else if (!(aReverse) && ((Orderable)aValues.get(i)).compareTo(aValues.get(aLo)) > 0) {
            swap(aValues, ++t, i);
        }
        // Puts the pivot at its final slot t, between the two partitions.
        swap(aValues, aLo, t);
        sort(aValues, aLo, (t - 1), aReverse);
        sort(aValues, t + 1, aUp, aReverse);
    }
}
