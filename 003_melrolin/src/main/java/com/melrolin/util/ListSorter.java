/*
 * Sorts an ArrayList of Comparable elements in place and returns the same list. Lists over 30
 * elements are shuffled and then quicksorted, smaller ones are insertion-sorted, and a null or
 * empty list gives null.
 */
package com.melrolin.util;

import java.util.ArrayList;

public class ListSorter {

    public static final ArrayList sort(ArrayList data) {
      if(data == null) {
        return null;
      }
      if (data.size() > 30) {
        return (shuffleAndQuickSort(data));
      } else if (data.size() > 0){
        return (insertionSort(data));
      } else {
        return null;
      }
    }

    public static final ArrayList shuffleAndQuickSort(ArrayList data) {
        // Random order first keeps already-sorted input from giving the last-element pivot its
        // quadratic, deeply recursive worst case.
        shuffle(data);
        return (quickSort(data, 0, data.size()-1));
    }

    public static final ArrayList quickSort(ArrayList data, int left, int right) {
        int i;
        if (right <= left)
          i = 1;
        else
          i = 0;
        if (i == 0) {
            int p;
            p = partition(data, left, right);
            // Sort first half of array.
            quickSort(data, left, p-1);
            // Sort second half of array.
            quickSort(data, p+1, right);
        }
        return (data);
    }

    private static int partition(ArrayList data, int leftEnd, int rightEnd) {
        int i = leftEnd-1;
        int j = rightEnd;
        for (;;) {
            // The last element is the pivot. i stops at an element not below it, at worst the
            // pivot itself, and j stops at one not above it or at leftEnd. Out-of-place pairs are
            // swapped until the scans cross, then the pivot moves to i, its final index.
            for (i = i + 1;((Comparable) data.get(i)).compareTo(data.get(rightEnd)) < 0; i++);
            for (j = j - 1;((Comparable) data.get(rightEnd)).compareTo(data.get(j)) < 0 && j != leftEnd; j--);
            if (i >= j)
                break;
            data = swap(data, i, j);
        }
        data = swap(data, i, rightEnd);
        return i;
    }

    private static ArrayList swap(ArrayList data, int i, int j) {
        Object tmp;
        tmp = data.get(i);
        data.set(i,data.get(j));
        data.set(j,tmp);
        return (data);
    }

    private static ArrayList shuffle(ArrayList array) {
        int range = array.size();
        // Each position takes a random element from itself to the end, as in Fisher-Yates.
        for (int i=0;i<range;i++)
            array = swap(array, i, (i+(int)(Math.random()*(range-i))));
        return array;
    }

    public static final ArrayList insertionSort(ArrayList data) {
        int n = data.size();
        for (int i=0; i<n; i++) {
            int j = i;
            // Only a strictly greater predecessor is swapped, so equal elements keep their order.
            while(j>0 && ((Comparable) data.get(j-1)).compareTo(data.get(j)) > 0) {
                data = swap(data, j-1, j);
                j--;
            }
        }
        return (data);
    }

}
